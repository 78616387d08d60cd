/*
 * View click listener that asks the held BTCWeb activity to show its exit dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

/**
 * <p>
 * Web刷新监听类
 * <p/>
 */
final class WebRefreshClickListener implements View.OnClickListener {
	private BTCWeb webActivity;
	WebRefreshClickListener(final BTCWeb web) {
		this.webActivity = web;
	}

	@Override
	public final void onClick(final View v) {
		webActivity.showExitDialog();
	}

}
