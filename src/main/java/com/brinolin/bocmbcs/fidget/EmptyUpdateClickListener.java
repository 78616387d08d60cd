/*
 * Positive-button listener for the update-finished dialog; its empty onClick leaves only the
 * default dismissal of the dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 空置更新监听类
 * <p/>
 */
final class EmptyUpdateClickListener implements DialogInterface.OnClickListener {
	private UpdateDownloadThread downloadThread;

	EmptyUpdateClickListener(final UpdateDownloadThread host) {
		this.downloadThread = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		
	}
}
