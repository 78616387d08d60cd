/*
 * Two tests of the loading overlay, each started from the main menu's first grid item. The first
 * test removes the active network so the load waits with the overlay up, clicks stop, restores a
 * mobile network, and checks that the late response starts no activity. The second test also
 * disables wifi and expects the load to fail with the httpException alert, with the overlay hidden
 * and no request sent to the gateway.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.login.BTCCMWApplication;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The overlay's stop button closes it, and the page that comes later is dropped; with no connection the load fails. */
@RunWith(RobolectricTestRunner.class)
public class LoadingStopTest {

	@Test
	public void stopClosesOverlayAndDropsLateResult() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", PageFlowTest.HEAD + PageFlowTest.LOGIN + "</wml>");
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request has not gone out yet, so the overlay is still up to
		// be stopped.
		shadowOf(cm).setActiveNetworkInfo(null);
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The overlay dialog is held by the application object.
		Dialog overlay = ((BTCCMWApplication) menu.getApplication()).getDialog();
		assertTrue(overlay.isShowing());

		overlay.findViewById(R.id.stopButton).performClick();
		assertFalse(overlay.isShowing());
		AppRun.mobileNetwork();
		// Restoring the network lets the pending request go out, and the test waits until the
		// gateway records it.
		AppRun.idleUntil(() -> GatewayServer.last("/MbcGate/LOGNFWLoginPwdMod.do") != null);
		// The sleep gives the response time to arrive, and the idle then runs any queued
		// main-thread work, so a late result would have started an activity by now.
		Thread.sleep(500);
		AppRun.idleUntil(() -> true);
		// No activity was started, so the stopped load's result was dropped.
		assertNull(shadowOf(menu.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noConnectionFailsTheLoadAfterAWhile() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", PageFlowTest.HEAD + PageFlowTest.LOGIN + "</wml>");
		shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((WifiManager) menu.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		AlertCardTest.waitForAlert(null);
		assertEquals(menu.getString(R.string.httpException), InputsTest.alertText());
		assertFalse(((BTCCMWApplication) menu.getApplication()).getDialog().isShowing());
		assertNull(GatewayServer.last("/MbcGate/LOGNFWLoginPwdMod.do"));
	}
}
