/*
 * On a dialog button click, tries again to install the APK named Constants.HEXIN_APK_NAME through
 * BTCMainActivity.installApk. Any exception is printed and reported in an alert that has a single
 * OK button.
 */
package com.brinolin.bocmbcs.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class RetryInstallClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	RetryInstallClickListener(final BTCMainActivity activity_) {
		this.activity = activity_;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Catching Exception covers any failure thrown by installApk. The OK button has a null
		// listener, so pressing it just dismisses the alert.
		try {
			BTCMainActivity.installApk(activity, Constants.HEXIN_APK_NAME);
		}catch (Exception e) {
			e.printStackTrace();
			new AlertDialog.Builder(this.activity)
            .setTitle(R.string.severityInfo)
            .setMessage(R.string.installationFailure)
            .setNegativeButton(R.string.ok, null).create().show();
		}
	}
}
