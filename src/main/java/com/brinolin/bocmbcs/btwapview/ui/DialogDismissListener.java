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
	private final Dialog dlg;

	/**
	 * 存放父ListDialogBuilder对象
	 */
	private ListDialogBuilder outer;

	DialogDismissListener(ListDialogBuilder _this,
			Dialog dlg) {
		this.outer = _this;
		this.dlg = dlg;
	}

	@Override
	public void onClick(View v) {
		// 取消操作
		dlg.dismiss();
	}
}
