/*
 * Downloads the package at fidgetUpdateUrl on a background thread, unzips it into the fidget
 * directory, and records fidgetUpdateVersion both in jsVersion and in saved storage. The shared
 * dialogCancelled flag is checked after each blocking step, and non-200 responses and exceptions
 * go to showConnectFailure.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brinolin.bocmbcs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * <p>
 * 小挂件更新下载线程
 * <p/>
 */
final class UpdateDownloadThread extends Thread {
	private FidgetManager fidgetManager;

	private final Context context;

	UpdateDownloadThread(final FidgetManager host, final Context context) {
		super();
		this.fidgetManager = host;
		this.context = context;
	}

	@Override
	public final void run() {
		android.os.Looper.prepare();
		try {
			final HttpResponse response = HttpHelper.execute(new HttpGet(
					FidgetManager.fidgetUpdateUrl.trim()), context);
			
			// 检查请求是否已取消。
			if (fidgetManager.dialogCancelled) {
				return;
			}
			
			if (response.getStatusLine().getStatusCode() == 200) {
				if (fidgetManager.dialogCancelled) {
					return;
				}
				final InputStream in = response.getEntity().getContent();
				final File file = new File("/data/data/com.brinolin.bocmbcs/files/fidget/fidget.zip");
				FidgetManager.copyStreamToFile(in, file);
				
				if (fidgetManager.dialogCancelled) {
					return;
				}
				
				// The package is unpacked at the fidget root, not in a per-fidget folder, so its
				// entry paths are placed relative to that root.
				ZipUtil.unzip(new FileInputStream(file),"/data/data/com.brinolin.bocmbcs/files/fidget/");
				
				file.delete();
				// 更新版本号
				FidgetManager.jsVersion = FidgetManager.fidgetUpdateVersion;
				// The version is recorded only after unzip returns without throwing; a failed
				// unzip keeps the old version and shows the connection failure.
				FidgetManager.saveJsVersion(FidgetManager.fidgetUpdateVersion);
				fidgetManager.connectDialog.dismiss();
				final DialogInterface.OnClickListener neutralBtnListener = new EmptyUpdateClickListener(this);
				new AlertDialog.Builder(context)
								.setTitle(R.string.severityInfo)
								.setMessage(context.getResources().getString(R.string.updateInfoAccomplish))
								.setPositiveButton(R.string.confirm, neutralBtnListener).show();
			} else {
				final String errorMessage = "responseCodeError:"
						+ response.getStatusLine().getStatusCode();
				fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
		}
		// Reached after the success dialog as well as after failures; the loop drives whichever
		// dialog this thread created.
		android.os.Looper.loop();
	}
}
