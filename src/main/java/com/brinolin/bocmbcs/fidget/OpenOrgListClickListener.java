/*
 * Closes the given dialog, sets FidgetManager's mode to 0 and opens BTCServiceOrgList from the
 * activity held by the AddServiceClickListener host.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

/**
 * <p>
 * 打开服务组织列表监听类
 * <p/>
 */
final class OpenOrgListClickListener implements View.OnClickListener {
	private final AlertDialog dialog;
	private AddServiceClickListener orgHost;

	OpenOrgListClickListener(final AddServiceClickListener host,
			final AlertDialog dialog) {
		this.orgHost = host;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		dialog.dismiss();
		// The mode is set before startActivity, so it is in place when the list starts.
		FidgetManager.setMode(0);
		final Intent intent = new Intent();
		intent.setClass(orgHost.activity, BTCServiceOrgList.class);
		orgHost.activity.startActivity(intent);
	}

}
