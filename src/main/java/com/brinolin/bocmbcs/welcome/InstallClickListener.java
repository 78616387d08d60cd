/*
 * OK handler of the install prompt in BTCMainActivity.openMap; it runs installApk with the bundled
 * package named by Constants.MAP_APK_NAME.
 */
package com.brinolin.bocmbcs.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

/**
 * 安装应用时的确认按钮的点击事件类
 */
final class InstallClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	InstallClickListener(BTCMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An exception thrown out of installApk, such as one from starting the installer, shows an
		// installation-failure dialog. A failed asset copy does not throw; installApk just
		// returns, so no dialog appears.
		try {
			BTCMainActivity.installApk(activity, Constants.MAP_APK_NAME);
		} catch (Exception e) {
			e.printStackTrace();
			// 弹出安装失败对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.severityInfo).setMessage(
					R.string.installationFailure).setNegativeButton(
					R.string.ok, null).create().show();
		}
	}
}
