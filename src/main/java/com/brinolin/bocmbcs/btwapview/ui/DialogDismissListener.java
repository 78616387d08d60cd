/*
 * Click listener that closes the Dialog given at construction whenever the view it is attached to
 * is clicked, with no other effect.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 取消窗口dialog
 * 
 */
final class DialogDismissListener implements View.OnClickListener {
	/**
	 * 弹出窗口
	 */
	private final Dialog dialog;

	/**
	 * 存放父ListDialogBuilder对象
	 */
	private ListDialogBuilder outer;

	DialogDismissListener(ListDialogBuilder outer,
			Dialog dialog) {
		this.outer = outer;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// 取消操作
		dialog.dismiss();
	}
}
