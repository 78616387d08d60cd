/*
 * Starts the activity named by Constants.HEXIN_LOGO_ACTIVITY in the package
 * Constants.HEXIN_PACKAGE_NAME when a dialog button is clicked, whichever button was pressed.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class LaunchMainDialogClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	LaunchMainDialogClickListener(final BTCMainActivity activity_) {
		this.activity = activity_;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		Intent launcherIntent = new Intent();
		launcherIntent.setComponent(new ComponentName(
				Constants.HEXIN_PACKAGE_NAME, Constants.HEXIN_LOGO_ACTIVITY));
		launcherIntent.setAction("Android.intent.action.MAIN");
		// NEW_TASK makes the other package's activity run in its own task rather than on top of
		// this app's back stack.
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(launcherIntent);
	}
}
