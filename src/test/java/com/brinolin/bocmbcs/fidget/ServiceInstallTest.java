/*
 * Runs the service grid from city choice to installed service. A served list for bank number 011
 * offers one service whose archive is built once in the static block. The test picks a city, opens
 * the download list, installs the service and checks that it appears in the grid.
 * ServiceListFailuresTest reuses the three static helpers: addDialog opens the add button's dialog
 * and presses one of its buttons, list reaches the list inside a screen's content frame, and
 * waitForDialog idles until a dialog with a given message is showing.
 */
package com.brinolin.bocmbcs.fidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** Choose a city, fetch its service list, download a service and see it in the grid. */
@RunWith(RobolectricTestRunner.class)
public class ServiceInstallTest {

	/**
	 * Archive bytes built once when the class loads and reused by ServiceListFailuresTest. It
	 * holds index.html, an icon and img/logo.png, a nested path that the install check looks for
	 * after extraction.
	 */
	static final byte[] ZIP;
	static {
		// A static initializer can't throw checked exceptions, so any failure from FidgetRun.zip
		// is rethrown unchecked, and loading the class fails.
		try {
			ZIP = FidgetRun.zip("index.html", "<html>理财</html>", "icon.png", "png", "img/logo.png", "png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The add button's dialog, then one of its buttons. */
	static void addDialog(BTCServiceGrid grid, int button) {
		grid.findViewById(R.id.add).performClick();
		// The latest dialog is the one the click just opened; the button is looked up by id inside
		// that dialog's window, not in the activity.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(button).performClick();
	}

	static ListView list(android.app.Activity screen) {
		// Takes the list to be the first child of the mobiletrans_content frame; the cast fails if
		// the screen puts anything else first.
		return (ListView) ((ViewGroup) screen.findViewById(R.id.mobiletrans_content)).getChildAt(0);
	}

	static AlertDialog waitForDialog(final String message) throws Exception {
		// Polls until the newest dialog is showing and its message view holds exactly the given
		// text. A dialog with no message view, or with other text, keeps the wait going.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(android.R.id.message) != null
						&& message.equals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void cityServiceIsListedDownloadedAndShownInGrid() throws Exception {
		// Both list arguments are empty. The put below serves, for BankNo=011, a list with one
		// service whose checksum is the archive's own md5, so the download should pass
		// verification.
		File site = FidgetRun.startWithLists("", "");
		AppRun.put(site, FidgetRun.LIST + "@BankNo=011", "<list>"
				+ FidgetRun.service(site, "011", "f001", "理财", "1.0", ZIP, FidgetRun.md5(ZIP)) + "</list>");
		BTCServiceGrid grid = Robolectric.buildActivity(BTCServiceGrid.class).setup().get();

		// First round, the org button: the city list's texts are the back label, the title and the
		// one city. Clicking row 0 returns to the grid, shows the city in the top bar and saves
		// cityId 011 in appinfo.
		addDialog(grid, R.id.orgButton);
		BTCServiceOrgList cities = AppRun.waitForScreen(BTCServiceOrgList.class);
		assertEquals(Arrays.asList("返回", "选择城市", "北京"), AppRun.texts(cities.getWindow().getDecorView()));
		AppRun.clickItem(list(cities), 0);
		grid = AppRun.waitForScreen(BTCServiceGrid.class);
		assertEquals("服务[北京]", AppRun.texts(grid.findViewById(R.id.layoutTop)).get(2));
		assertEquals("011", grid.getSharedPreferences("appinfo", 0).getString("cityId", null));

		addDialog(grid, R.id.fidgetButton);
		cities = AppRun.waitForScreen(BTCServiceOrgList.class);
		AppRun.clickItem(list(cities), 0);
		BTCServiceDonwloadList offered = AppRun.waitForScreen(BTCServiceDonwloadList.class);
		// The second-to-last request is the shared list, fetched with BankNo 000. The last list
		// request carries the chosen city's 011.
		Map<String, Object> shared = GatewayServer.requests().get(GatewayServer.requests().size() - 2);
		assertEquals("000", GatewayServer.value(shared, "form", "BankNo"));
		assertEquals("011", GatewayServer.value(GatewayServer.last("/" + FidgetRun.LIST), "form", "BankNo"));
		// Rows are filled in after the answer arrives, so the test waits for exactly one row
		// before reading its text.
		AppRun.idleUntil(() -> list(offered).getChildCount() == 1);
		assertEquals("理财", AppRun.texts(list(offered)).get(0));

		list(offered).getChildAt(0).findViewById(R.id.ButtonDownload).performClick();
		// Confirming the load-complete dialog leads to a fresh download list. It has zero rows
		// once the service is installed, and the files sit under files/fidget/011/f001, including
		// the nested img folder.
		waitForDialog(grid.getString(R.string.loadAccomplish)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		BTCServiceDonwloadList rest = AppRun.waitForScreen(BTCServiceDonwloadList.class);
		AppRun.idleUntil(() -> true);
		assertEquals(0, list(rest).getCount());
		assertTrue(new File(AppRun.APP_DIR, "files/fidget/011/f001/index.html").isFile());
		assertTrue("a subfolder without its own entry", new File(AppRun.APP_DIR, "files/fidget/011/f001/img/logo.png").isFile());

		// Back from the city screen returns to the grid, whose only cell is now the installed
		// service's name. The grid's back button then finishes it.
		cities.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		grid = AppRun.waitForScreen(BTCServiceGrid.class);
		GridView cells = (GridView) grid.findViewById(R.id.mainMenuGrid);
		AppRun.idleUntil(() -> true);
		assertEquals(Arrays.asList("理财"), AppRun.texts(cells));
		grid.findViewById(R.id.back).performClick();
		assertTrue(grid.isFinishing());
	}
}
