/*
 * Dialog button handler that only dismisses the password dialog owned by the local manager
 * activity, which must have created passwordDialog before any click.
 */
package com.brinolin.bocmbcs.local;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

	private BTCLocalManagerActivity localManagerActivity;
	
	DialogDismissListener(BTCLocalManagerActivity activity) {
		localManagerActivity = activity;
	}

	@Override
	public final void onClick(DialogInterface	dialog, int which) {
		// 按钮用于关闭密码验证对话框
		localManagerActivity.passwordDialog.dismiss();
	}

}
