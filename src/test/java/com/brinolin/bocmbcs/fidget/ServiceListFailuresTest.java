/*
 * Covers the download list's failure paths, each starting from a site made by
 * FidgetRun.startWithLists. The fetch helper opens the grid, presses the fidget button and picks
 * the first city, which starts the list fetch. Each test then waits for its own outcome: a notice
 * dialog, no started activity, or a missing install folder.
 */
package com.brinolin.bocmbcs.fidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** An empty list, a failed list answer and a damaged download show their notices; cancel drops the list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListFailuresTest {

	/** The grid's add button, then the first city. */
	static void fetch() throws Exception {
		// Builds a fresh grid each call. The fidget button, not the org button, makes the city
		// choice lead to the download list.
		BTCServiceGrid grid = Robolectric.buildActivity(BTCServiceGrid.class).setup().get();
		ServiceInstallTest.addDialog(grid, R.id.fidgetButton);
		AppRun.clickItem(ServiceInstallTest.list(AppRun.waitForScreen(BTCServiceOrgList.class)), 0);
	}

	@Test
	public void emptyListSaysNoService() throws Exception {
		FidgetRun.startWithLists("", "");
		fetch();
		BTCServiceDonwloadList offered = AppRun.waitForScreen(BTCServiceDonwloadList.class);
		// The notice is read as the second text in the latest dialog's window.
		assertEquals(offered.getString(R.string.orgService), AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1));
	}

	@Test
	public void failedListAnswerSaysConnectionFailed() throws Exception {
		File site = FidgetRun.startWithLists("", "");
		// Deleting the served file for the city's list makes that request fail, which the screen
		// reports with the connectionFailure text.
		new File(site, FidgetRun.LIST + "@BankNo=011").delete();
		fetch();
		ServiceInstallTest.waitForDialog(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.connectionFailure));
	}

	@Test
	public void cancelledFetchDropsTheList() throws Exception {
		FidgetRun.startWithLists("", "");
		fetch();
		// The latest dialog right after fetch is the connecting ProgressDialog; its neutral button
		// cancels.
		android.app.ProgressDialog connecting = (android.app.ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		connecting.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
		// Waits until the server has seen the list request, then sleeps and idles so that a late
		// answer has time to arrive. No started activity afterwards shows that the cancelled fetch
		// dropped it.
		AppRun.idleUntil(() -> GatewayServer.last("/" + FidgetRun.LIST) != null);
		Thread.sleep(500);
		AppRun.idleUntil(() -> true);
		assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void wrongChecksumSaysServiceFailedAndInstallsNothing() throws Exception {
		File site = FidgetRun.startWithLists("", "");
		// The listed checksum is a fixed value instead of FidgetRun.md5(ZIP), so verification of
		// the download fails and no f002 folder may be created.
		AppRun.put(site, FidgetRun.LIST + "@BankNo=011", "<list>" + FidgetRun.service(site, "011", "f002", "缴费", "1.0",
				ServiceInstallTest.ZIP, "00000000000000000000000000000000") + "</list>");
		fetch();
		BTCServiceDonwloadList offered = AppRun.waitForScreen(BTCServiceDonwloadList.class);
		AppRun.idleUntil(() -> ServiceInstallTest.list(offered).getChildCount() == 1);
		ServiceInstallTest.list(offered).getChildAt(0).findViewById(R.id.ButtonDownload).performClick();
		ServiceInstallTest.waitForDialog(offered.getString(R.string.loadServiceFailure));
		assertFalse(new File(AppRun.APP_DIR, "files/fidget/011/f002").exists());
	}
}
