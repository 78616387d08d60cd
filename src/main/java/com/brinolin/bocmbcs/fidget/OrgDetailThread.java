/*
 * Posts the fid and org of the pending remote fidget as form fields to a detail endpoint on a
 * background thread, hands the UTF-8 response to parseFidgetDetail, then opens BTCServiceHelpDes.
 * The shared dialogCancelled flag is checked after each blocking step, and non-200 responses or
 * exceptions go to showConnectFailure, after which the Looper runs to serve that dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.content.Intent;

import com.brinolin.bocmbcs.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p>
 * 机构详情下载线程
 * <p/>
 */
final class OrgDetailThread extends Thread {
	private FidgetManager fidgetManager;
	private final Context context;

	OrgDetailThread(final FidgetManager host, final Context context) {
		super();
		this.fidgetManager = host;
		this.context = context;
	}

	@Override
	public final void run() {
		android.os.Looper.prepare();
		try {
			final HttpPost detailPost;
			// The endpoint is picked by comparing an environment label against PRODUCTION, SIT and
			// UAT; the SIT and UAT addresses come from string resources, and with no match
			// detailPost stays null and setEntity throws into the failure branch.
			if ("PRODUCTION".equals("PRODUCTION")) {
				detailPost = new HttpPost(
						"https://gate.bank.example/MBCGate/MBCFidgetDetail.do");
			} else if ("PRODUCTION".equals("SIT")) {
				detailPost = new HttpPost(
						context.getString(R.string.OrgdetailUrlSIT));
			} else if ("PRODUCTION".equals("UAT")) {
				detailPost = new HttpPost(
						context.getString(R.string.OrgdetailUrlUAT));
			} else {
				detailPost = null;
			}
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both fields read remoteFidgets at pendingIndex, so that index must be set before the
			// thread starts; an out-of-range index throws and shows the connection failure.
			params.add(new BasicNameValuePair("fidgetNo",
					FidgetManager.remoteFidgets.get(FidgetManager.pendingIndex)
							.getFid()));
			params.add(new BasicNameValuePair("fidgetOrg",
					FidgetManager.remoteFidgets.get(FidgetManager.pendingIndex)
							.getOrg()));
			detailPost.setEntity(new UrlEncodedFormEntity(params));
			final HttpResponse response = HttpHelper.execute(detailPost,
					context);
			if (fidgetManager.dialogCancelled) {
				return;
			}
			if (response.getStatusLine().getStatusCode() == 200) {
				if (fidgetManager.dialogCancelled) {
					return;
				}
				final InputStream in = response.getEntity().getContent();
				// 将文件保存
				FidgetManager.parseFidgetDetail(FidgetManager.toUtf8Stream(in), context);
				if (fidgetManager.dialogCancelled) {
					return;
				}
				fidgetManager.connectDialog.dismiss();
				final Intent intent = new Intent();
				intent.setClass(context, BTCServiceHelpDes.class);
				context.startActivity(intent);
				// Nothing on this thread needs its loop after success, so the thread ends here.
				return;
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
