/*
 * Cancel handler for the launch confirmation in openHexin; its empty body lets the dialog close
 * with no further action.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.DialogInterface;

/**
 * 提示框关闭按钮点击事件
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	DismissClickListener(BTCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
