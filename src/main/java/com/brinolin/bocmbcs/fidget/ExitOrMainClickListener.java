package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinolin.bocmbcs.welcome.BTCMainActivity;

/**
 * 注释：对话框按钮监听类（强制更新时退出应用，否则进入主页面）<br>
 */
final class ExitOrMainClickListener implements
		DialogInterface.OnClickListener {

	private final Activity activity;

	ExitOrMainClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A forced update ends the whole process. Otherwise the main activity replaces this one.
		if ("true".equals(FidgetManager.mustUpdate)) {
			System.exit(0);
		} else {
			final Intent intent = new Intent(activity,BTCMainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
