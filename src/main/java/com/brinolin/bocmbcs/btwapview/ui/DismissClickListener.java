/*
 * Click listener that dismisses the Dialog passed to its constructor, whichever view was clicked.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 说明：弹出对话框的点击事件
 */
final class DismissClickListener implements View.OnClickListener {
	// 要关闭的对话框
	private final Dialog dialog;
	private DialogNodeHandler handler;

	/**
	 * dialog must be non-null, because onClick calls dismiss on it.
	 */
	DismissClickListener(DialogNodeHandler handler, Dialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	/**
	 * 关闭对话框
	 */
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
