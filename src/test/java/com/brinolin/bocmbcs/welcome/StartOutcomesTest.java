/*
 * Covers the welcome screen's outcomes other than going straight to the menu: update offers, a
 * failed version check, no network and the start-password panel. start serves the given version
 * answer and builds the welcome activity. waitForDialog idles until a dialog other than a progress
 * dialog shows, and message reads that dialog's text.
 */
package com.brinolin.bocmbcs.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** What the start shows instead of the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartOutcomesTest {

	static BTCWelcomeActivity start(String versionAnswer) throws Exception {
		// With null, serve runs with no answer for the version path; the failed-check test relies
		// on this.
		if (versionAnswer == null) {
			AppRun.serve();
		} else {
			AppRun.serve("MobileGate/ExchangeVersionInfo.do", versionAnswer);
		}
		return Robolectric.buildActivity(BTCWelcomeActivity.class).setup().get();
	}

	static AlertDialog waitForDialog() throws Exception {
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so it must be excluded, or the wait would
				// stop on the connecting dialog.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void higherVersionOffersDownloadPage() throws Exception {
		// Mounts external storage, where the download page files are written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final BTCWelcomeActivity welcome = start(AppRun.versionInfo("1.4.0", "false"));
		AlertDialog dialog = waitForDialog();
		assertEquals("新版本", message(dialog));

		// Clears the folder first, so the isFile checks prove the files came from this run.
		AppRun.deleteTree(new File("/sdcard/bocmbcs"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// A one-element array lets the anonymous Callable keep the intent it finds, since a
		// captured local must be effectively final.
		final Intent[] browser = new Intent[1];
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return (browser[0] = shadowOf(welcome).getNextStartedActivity()) != null;
			}
		});
		// The positive button writes boc.html and bg.jpg under /sdcard/bocmbcs, opens the page's
		// file URL and saves k as v in appinfo.
		assertTrue(new File("/sdcard/bocmbcs/boc.html").isFile());
		assertTrue(new File("/sdcard/bocmbcs/bg.jpg").isFile());
		assertEquals("file:///sdcard/bocmbcs/boc.html", browser[0].getDataString());
		assertEquals("v", RuntimeEnvironment.getApplication().getSharedPreferences("appinfo", 0).getString("k", null));
	}

	@Test
	public void cancelledUpdateOpensMenuAndForcedUpdateOffersExit() throws Exception {
		// Without the mustupdate attribute the update is optional, and the negative button
		// continues to the menu. With mustupdate set to true, the message becomes mustupdata_info
		// and the negative button reads 退出.
		start(AppRun.versionInfo("2.0", "false").replace(" mustupdate=\"false\"", ""));
		waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull("without mustupdate the update is optional", AppRun.waitForScreen(BTCMainActivity.class));

		start(AppRun.versionInfo("2.0", "true"));
		AlertDialog forced = waitForDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mustupdata_info), message(forced));
		assertEquals("退出", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void failedVersionCheckShowsNetworkDialog() throws Exception {
		start(null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_cannot_use), message(waitForDialog()));
	}

	@Test
	public void noNetworkForTwentySecondsShowsNetworkDialog() throws Exception {
		AppRun.serve("MobileGate/ExchangeVersionInfo.do", AppRun.versionInfo("1.3.2", "false"));
		// With no active network and Wi-Fi off, the net_cannot_use dialog shows, and the server
		// records no version request.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		Robolectric.buildActivity(BTCWelcomeActivity.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_cannot_use), message(waitForDialog()));
		assertEquals(null, GatewayServer.last("/MobileGate/ExchangeVersionInfo.do"));
	}

	@Test
	public void startPasswordShowsPanelInsteadOfMenu() throws Exception {
		// With the start password on and the first run done, the welcome screen shows the
		// input_password panel and starts no activity.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("RUN_FOR_FIRST_TIME", "no").putString("START_WITH_PASSWORD_OR_NOT", "openPassword").commit();
		final BTCWelcomeActivity welcome = start(AppRun.versionInfo("1.3.2", "false"));
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return welcome.findViewById(R.id.input_password).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
	}
}
