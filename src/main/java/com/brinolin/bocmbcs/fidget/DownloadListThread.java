/*
 * Fetches the fidget list on a background thread in two rounds, first with the fixed code "000"
 * and then with the chosen org, and parses each successful response through FidgetManager before
 * opening BTCServiceDonwloadList. Between blocking steps it rereads the shared dialogCancelled
 * flag, so a cancelled dialog ends the flow without further UI work. A non-200 status from either
 * request, or any exception, goes to showConnectFailure, and the thread's Looper then keeps
 * running to serve that dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.content.Intent;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * <p>
 * 下载列表下载线程
 * <p/>
 */
final class DownloadListThread extends Thread {
	private FidgetManager fidgetManager;
	private final Context context;
	private final String downloadOrg;

	DownloadListThread(final FidgetManager host, final Context context,
			final String downloadOrg) {
		super();
		this.fidgetManager = host;
		this.context = context;
		this.downloadOrg = downloadOrg;
	}

	@Override
	public final void run() {
		// The Looper lets dialogs and handlers be created from this thread; loop() at the end runs
		// only on the failure paths, because every cancel and the success case return first.
		android.os.Looper.prepare();
		try {
			HttpResponse response = FidgetManager.requestFidgetList(context,
			"000");

			// 检查请求是否已取消。
			if (fidgetManager.dialogCancelled) {
				return;
			}

			// Only status 200 goes on; any other code skips the org request and reports a
			// connection failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				// 检查请求是否已取消。
				if (fidgetManager.dialogCancelled) {
					return;
				}
				final InputStream inputStream = response.getEntity().getContent();
				FidgetManager.parseFidgetList(FidgetManager.toUtf8Stream(inputStream));

				// 检查请求是否已取消。
				if (fidgetManager.dialogCancelled) {
					return;
				}

				// The org-specific list is requested only after the "000" list has parsed without
				// throwing.
				response = FidgetManager.requestFidgetList(context, downloadOrg);
				
				// 检查请求是否已取消。
				if (fidgetManager.dialogCancelled) {
					return;
				}

				if (response.getStatusLine().getStatusCode() == 200) {
					// 检查请求是否已取消。
					if (fidgetManager.dialogCancelled) {
						return;
					}
					final InputStream inJs = response.getEntity().getContent();
					// 成功后进入下载列表
					FidgetManager
							.parseFidgetList(FidgetManager.toUtf8Stream(inJs));
					// 检查请求是否已取消。
					if (fidgetManager.dialogCancelled) {
						return;
					}
					fidgetManager.connectDialog.dismiss();
					final Intent downloadList = new Intent();
					downloadList.setClass(context, BTCServiceDonwloadList.class);
					context.startActivity(downloadList);
					// Nothing on this thread needs its loop after success, so the thread ends here.
					return;
				} else {
					System.out.println("responseCodeError:"
							+ response.getStatusLine().getStatusCode());
					fidgetManager.showConnectFailure(fidgetManager.connectDialog,
							context);
					return;
				}
			} else {
				final String errorMessage = "responseCodeError:"
						+ response.getStatusLine().getStatusCode();
				fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
		}
		android.os.Looper.loop();
	}
}
