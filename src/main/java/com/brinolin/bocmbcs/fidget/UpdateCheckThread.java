/*
 * Posts the current fidget summary to the update gateway, loads the returned configuration, then
 * picks the startup path. A failure shows a network error dialog. Otherwise it shows the update
 * dialog or starts the main activity, or, when saved config asks for a password at start, posts a
 * welcome runnable to the UI thread. It shares FidgetManager's static flags loadDone, connected,
 * timedOut and updateNeeded.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注释：更新检测线程（该线程主要用于检测更新）<br>
 */
final class UpdateCheckThread extends Thread {

	private final Activity activity;

	UpdateCheckThread(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Looper.prepare must come before any dialog is built on this thread; Looper.loop at the
		// end then blocks here dispatching its messages.
		Looper.prepare();
		try {
			HttpPost request=null;
			// Only the first comparison holds, so the production gateway is used; the SIT and UAT
			// addresses would come from string resources.
			if("PRODUCTION".equals("PRODUCTION")){
				request=new HttpPost("https://gateway.example/MobileGate/ExchangeVersionInfo.do");
			}else if("PRODUCTION".equals("SIT")){
				request=new HttpPost(FidgetManager.appContext.getString(R.string.UpdateUrlSIT));
			}else if("PRODUCTION".equals("UAT")){
				request=new HttpPost(FidgetManager.appContext.getString(R.string.UpdateUrlUAT));
			}
			final List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
			// The summary is sent form-encoded as the single field FidgetInfo.
			final NameValuePair pair = new BasicNameValuePair("FidgetInfo",
					FidgetManager.getFidgetSummary());
			nameValues.add(pair);
			request.setEntity(new UrlEncodedFormEntity(nameValues));
			final HttpResponse response = HttpHelper.send(request, FidgetManager.appContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is read as UTF-8 and parsed into the config, then fidgets are loaded
				// for the current cityId.
				FidgetManager.parseConfig(FidgetManager.toUtf8Stream(response.getEntity().getContent()));
				FidgetManager.loadFidgets(FidgetManager.cityId);
				FidgetManager.connected = false;
			} else {
				final String errorMessage = "responseCodeError:" + response.getStatusLine().getStatusCode();
				// A non-200 status is treated as a failed load, the same as an exception.
				FidgetManager.loadDone = true;
				FidgetManager.connected = false;
			}
		}catch (final Exception e) {
			e.printStackTrace();
			FidgetManager.loadDone = true;
			FidgetManager.connected = false;
		} finally {
			if (FidgetManager.progressDialog != null) {
				FidgetManager.progressDialog.dismiss();
			}
			// loadDone or timedOut skips all navigation; the error dialog, with
			// ExitAppDialogListener on its button, appears only when loadDone is set without
			// timedOut.
			if (FidgetManager.loadDone||FidgetManager.timedOut) {
				if (FidgetManager.loadDone && !FidgetManager.timedOut) {
					new AlertDialog.Builder(activity)
							.setTitle(R.string.severityInfo)
							.setMessage(FidgetManager.appContext.getResources().getString(R.string.net_cannot_use))
							.setPositiveButton(R.string.confirm, new ExitAppDialogListener(this))
							.show();
				}
			} else {
				FidgetManager.updateNeeded = FidgetManager.needsAppUpdate();
				if (FidgetManager.updateNeeded) {
					final SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
					// A missing key defaults to closePassword, so only an explicit openPassword
					// goes through the welcome view first.
					final String PasswordMode = sharedPreferences.getString("START_WITH_PASSWORD_OR_NOT", "closePassword");
					if ("openPassword".equals(PasswordMode)) {
						activity.runOnUiThread(new WelcomeViewShowRunnable(this));
					} else {
						FidgetManager.showUpdateDialog(activity);
					}
				} else {
					final SharedPreferences sharedPreferences = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
					final String PasswordMode = sharedPreferences.getString("START_WITH_PASSWORD_OR_NOT", "closePassword");
					if ("openPassword".equals(PasswordMode)) {
						activity.runOnUiThread(new ShowWelcomeViewRunnable(this));
					} else {
						final Intent intent = new Intent(activity,BTCMainActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
			}
		}
		Looper.loop();
	}

}
