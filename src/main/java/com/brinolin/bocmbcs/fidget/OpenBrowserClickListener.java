package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * <p>
 * 打开浏览器监听类
 * <p/>
 */
final class OpenBrowserClickListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final Activity activity;

	OpenBrowserClickListener(final Context context, final Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (FidgetManager.copyAssetsToStorage(context)) {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("file://" + FidgetManager.storageDir + "/"
					+ FidgetManager.htmlAsset));
			// With an explicit component no chooser is offered, and startActivity throws
			// ActivityNotFoundException where that activity is absent.
			intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			activity.startActivity(intent);
		}
	}
}
