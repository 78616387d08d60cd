/*
 * Handles the local manager's back button by finishing that screen and starting BTCMainActivity.
 */
package com.brinolin.bocmbcs.local;

import android.content.Intent;
import android.view.View;

import com.brinolin.bocmbcs.welcome.BTCMainActivity;

/**
 *本地管理中心返回事件
 */
final class ManagerBackListener implements View.OnClickListener {
	private BTCLocalManagerActivity activity;

	ManagerBackListener(BTCLocalManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
		Intent intent = new Intent(activity, BTCMainActivity.class);
		activity.startActivity(intent);
	}
}
