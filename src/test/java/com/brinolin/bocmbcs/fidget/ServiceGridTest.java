/*
 * Installs version 1.0 of service 011/f001 through FidgetManager, with a config that offers a
 * shared package update and either a newer version or "null" as the service's url. The tests tap
 * or long-press the grid cell and read the alert that follows. Update checks go through
 * startCheckUpdate and the tap's confirm button, and their results are read from files under the
 * app directory and from preferences.
 */
package com.brinolin.bocmbcs.fidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * A grid tap checks the shared files and the service's version and files. With
 * the package this project ships, the salted checksums given at first run do not match (their key
 * is a placeholder), so the tap says the files are damaged; the shared package update (the call
 * the -2 outcome makes) stores checksums of its own files, and the later taps reach the outcomes.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceGridTest {

	/**
	 * Both zips are built once, for every test in the class.
	 */
	static final byte[] SHARED;
	static final byte[] NEW_VERSION;
	static {
		// A static initializer may not throw checked exceptions, so any failure is rethrown
		// unchecked.
		try {
			SHARED = FidgetRun.zip("css/", "", "css/common.css", "body{}", "js/", "", "js/common.js", "var a;", "js/epay.js", "var b;");
			NEW_VERSION = FidgetRun.zip("index.html", "<html>理财 2.0</html>", "icon.png", "png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The app started with a shared package update and version 2.0 of 011/f001 offered; 1.0 installed
	 * by the calls the city list and the download list make.
	 */
	static BTCServiceGrid installed(String newUrl) throws Exception {
		// The fidget item's ver joins org, id and version with |. Its md5 is that of NEW_VERSION,
		// so a download from newUrl can pass the check.
		String config = "<config><app version=\"1.3.2\" mustupdate=\"false\">x</app>"
				+ "<fidgetupdate ver=\"1.1.0\" url=\"http://gateway.example/MobileGate/js.zip\"/><fidget>"
				+ "<item ver=\"011|f001|2.0\" url=\"" + newUrl + "\" md5=\"" + FidgetRun.md5(NEW_VERSION) + "\"/></fidget>"
				+ "<city><item name=\"北京\" value=\"011\"/></city></config>";
		AppRun.startToMenu("MobileGate/ExchangeVersionInfo.do", config);
		File site = new File(System.getProperty("gateway.site"));
		Files.write(new File(site, "MobileGate/js.zip").toPath(), SHARED);
		Files.write(new File(site, "MobileGate/f001-2.zip").toPath(), NEW_VERSION);
		// Only the zip file written by service is needed here. Its list entry, which has an empty
		// md5, is not used.
		FidgetRun.service(site, "011", "f001", "理财", "1.0", ServiceInstallTest.ZIP, "");
		BTCServiceGrid grid = Robolectric.buildActivity(BTCServiceGrid.class).setup().get();
		// selectCity(0) picks the config's only city, 011, which loadFidgets then reads from
		// cityId.
		FidgetManager.selectCity(0);
		FidgetManager.remoteFidgets.add(new FidgetInfo("f001", "011", "1.0", "理财",
				"http://gateway.example/MobileGate/f001.zip", FidgetRun.md5(ServiceInstallTest.ZIP), ""));
		FidgetManager.pendingIndex = 0;
		// pendingIndex 0 points the download at the FidgetInfo added just above. The test waits
		// for loadAccomplish before it continues.
		new FidgetManager().startDownloadFidget(grid, -1);
		ServiceInstallTest.waitForDialog(grid.getString(R.string.loadAccomplish));
		FidgetManager.loadFidgets(FidgetManager.cityId);
		// A fresh grid is built so that it lists the service that was just installed.
		return Robolectric.buildActivity(BTCServiceGrid.class).setup().get();
	}

	/**
	 * Taps cell 0 and returns the latest alert's message. A tap that opens a screen without an
	 * alert would return an older message.
	 */
	static String tap(BTCServiceGrid grid) throws Exception {
		AppRun.clickItem((GridView) grid.findViewById(R.id.mainMenuGrid), 0);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void tapChecksFilesThenUpdatesAndOpensTheService() throws Exception {
		BTCServiceGrid grid = installed("http://gateway.example/MobileGate/f001-2.zip");
		// Before the shared package update, the first tap reports severityInf.
		assertEquals(grid.getString(R.string.severityInf), tap(grid));

		// The check stores the shared package's version 1.1.0 and unpacks js.zip under
		// files/fidget, where epay.js then holds "var b;".
		new FidgetManager().startCheckUpdate(grid);
		ServiceInstallTest.waitForDialog(grid.getString(R.string.updateInfoAccomplish));
		assertEquals("1.1.0", grid.getSharedPreferences("appinfo", 0).getString("jsVersion", null));
		assertEquals("var b;", new String(Files.readAllBytes(new File(AppRun.APP_DIR, "files/fidget/js/epay.js").toPath())));

		// Now the version check sees 2.0 offered against 1.0. Confirming downloads f001-2.zip over
		// the installed files.
		assertEquals(grid.getString(R.string.orgUpdateVn), tap(grid));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ServiceInstallTest.waitForDialog(grid.getString(R.string.updateInfoAccomplish));
		assertEquals("<html>理财 2.0</html>", new String(Files.readAllBytes(
				new File(AppRun.APP_DIR, "files/fidget/011/f001/index.html").toPath()), "UTF-8"));

		// Another fresh grid is built, and with files and version matching, its tap opens BTCWeb
		// on the service's index.html.
		grid = Robolectric.buildActivity(BTCServiceGrid.class).setup().get();
		AppRun.clickItem((GridView) grid.findViewById(R.id.mainMenuGrid), 0);
		BTCWeb web = AppRun.waitForScreen(BTCWeb.class);
		assertEquals("file:/data/data/com.brinolin.bocmbcs/files/fidget/011/f001/index.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("理财", AppRun.texts(web.findViewById(R.id.web_top)).get(1));
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(web.getString(R.string.exitFidget), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Only the file changes and the version stays at 2.0, so the next tap has only the file
		// check left to fail.
		Files.write(new File(AppRun.APP_DIR, "files/fidget/011/f001/index.html").toPath(), "changed".getBytes());
		assertEquals("index.html changed: repair offered", grid.getString(R.string.orgUpdateVn), tap(grid));
	}

	@Test
	public void stoppedServiceIsRemoved() throws Exception {
		// The url "null" makes the check report the service as stopped, so the tap removes its
		// folder and its grid cell.
		BTCServiceGrid grid = installed("null");
		new FidgetManager().startCheckUpdate(grid);
		ServiceInstallTest.waitForDialog(grid.getString(R.string.updateInfoAccomplish));
		assertEquals(grid.getString(R.string.orgStop), tap(grid));
		assertFalse(new File(AppRun.APP_DIR, "files/fidget/011/f001").exists());
		assertEquals(0, ((GridView) grid.findViewById(R.id.mainMenuGrid)).getCount());
	}

	@Test
	public void longPressDeletesTheService() throws Exception {
		BTCServiceGrid grid = installed("http://gateway.example/MobileGate/f001-2.zip");
		GridView cells = (GridView) grid.findViewById(R.id.mainMenuGrid);
		AppRun.idleUntil(() -> true);
		// The listener is called directly, and its true result shows it handled the press.
		assertTrue("the press is consumed", cells.getOnItemLongClickListener().onItemLongClick(cells, cells.getChildAt(0), 0, 0));
		assertEquals(grid.getString(R.string.orgDelInfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		assertFalse(new File(AppRun.APP_DIR, "files/fidget/011/f001").exists());
		assertEquals(0, cells.getCount());
		// After the only service is deleted the summary is an empty string.
		assertEquals("", FidgetManager.getFidgetSummary());
	}
}
