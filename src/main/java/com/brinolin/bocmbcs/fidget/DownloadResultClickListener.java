/*
 * Handles the confirm button of the download-finished dialog: it drops the finished entry from
 * remoteFidgets and reopens the download list with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * <p>
 * 下载结果监听类
 * <p/>
 */
final class DownloadResultClickListener implements DialogInterface.OnClickListener {
	private FidgetDownloadThread downloadThread;
	private final Context context;
	private final int requestType;

	DownloadResultClickListener(final FidgetDownloadThread host,
			final int requestType, final Context context) {
		this.downloadThread = host;
		this.requestType = requestType;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// For request type -2 the context is cast to Activity and finished before the list is
		// reopened.
		if (requestType == -2) {
			((Activity) context).finish();
		}
		// Removal shifts later entries down by one, so pendingIndex must still point at the
		// downloaded entry.
		FidgetManager.remoteFidgets.remove(FidgetManager.pendingIndex);
		final Intent intent = new Intent();
		// 清除activity堆栈
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, BTCServiceDonwloadList.class);
		context.startActivity(intent);
	}
}
