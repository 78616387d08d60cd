/*
 * Loads a page for a request through the node's page loader and stores it in the node's pageData.
 * The waiting dialog is dismissed whether or not loading threw, and a failed load leaves pageData
 * as it was.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;

import com.brinolin.bocmbcs.btwapview.model.Request;

/**
 * Request任务。
 * 
 */
final class DialogRequestTask implements Runnable {

	private final Request req;

	private final Dialog dialog;

	private DialogNodeHandler node;

	DialogRequestTask(DialogNodeHandler node, Dialog dialog, Request req) {
		this.node = node;
		this.dialog = dialog;
		this.req = req;
	}

	@Override
	public void run() {
		try {
			// 执行请求
			node.pageData = node.pageLoader.loadPage(req, node.context);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 取消等待框
			dialog.dismiss();
		}
	}
}
