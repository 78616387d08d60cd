/*
 * Handles the password screen's back button. It brings up BTCLocalManagerActivity and then
 * finishes the password screen.
 */
package com.brinolin.bocmbcs.local;

import android.content.Intent;
import android.view.View;

/**
 * 密码设置页面返回键监听事件
 */
final class SetPasswordBackListener implements View.OnClickListener {
	private BTCSetLocalPasswordActivity activity;

	SetPasswordBackListener(BTCSetLocalPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity,
				BTCLocalManagerActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a BTCLocalManagerActivity is already in the task, the
		// activities above it are cleared instead of stacking a new copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
