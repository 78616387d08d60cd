package com.brinolin.bocmbcs.local;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 密码对话框的消息处理：按钮消息交给监听器，忽略点击后的自动关闭，
 * 输入错误时对话框保持打开，由监听器自己关闭
 */
final class PasswordDialogHandler extends Handler {

	private static final int MSG_DISMISS_DIALOG = 1;

	private BTCLocalManagerActivity activity;
	private Dialog dialog;

	PasswordDialogHandler(BTCLocalManagerActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DialogInterface.BUTTON_POSITIVE:
		case DialogInterface.BUTTON_NEGATIVE:
		case DialogInterface.BUTTON_NEUTRAL:
			((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
			break;
		case MSG_DISMISS_DIALOG:
		default:
			break;
		}
	}
}
