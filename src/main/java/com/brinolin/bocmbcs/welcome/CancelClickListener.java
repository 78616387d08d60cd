/*
 * Cancel handler for the map install prompt; its empty body lets the dialog just close, and the
 * stored activity is not used.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.DialogInterface;

/**
 * 主页面取消按钮点击事件类
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	CancelClickListener(BTCMainActivity biz) {
		activity = biz;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
