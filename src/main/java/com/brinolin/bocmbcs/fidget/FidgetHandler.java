/*
 * Handles two message codes: 10 starts the connection for the Activity in msg.obj, and 100, posted
 * by TimeoutThread, closes the progress dialog and shows a no-network alert whose button exits the
 * app. Other codes are ignored.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.brinolin.bocmbcs.R;

/**
 * <p>
 * 小挂件处理类
 * <p/>
 */
final class FidgetHandler extends Handler {

	@Override
	public final void handleMessage(final Message msg) {
		Activity activity;
		switch (msg.what) {
		case 10:
			activity = (Activity) msg.obj;
			FidgetManager.startConnection(activity);
		    break;
		case 100:
			activity = (Activity) msg.obj;
			// No progress dialog may exist yet, hence the null check.
			if (FidgetManager.progressDialog != null) {
				FidgetManager.progressDialog.dismiss();
			}
			final String msgTitle = FidgetManager.appContext.getResources()
					.getString(R.string.net_cannot_use);
			final DialogInterface.OnClickListener exitListener = new ExitAppClickListener(
					this);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.severityInfo)
					.setMessage(msgTitle)
					.setPositiveButton(R.string.confirm, exitListener).show();
			break;
		default:
			break;
		}
	}

}
