/*
 * Checks what each main-menu grid item starts. Login in username mode posts to the gateway's login
 * page, and the settings and help items start their screens. The stock and map items either offer
 * an installation or launch the installed app. Positions shift when the stock item is enabled:
 * position 1 is local settings in the default menu but the stock item once PHONE_GUPIAO is true.
 */
package com.brinolin.bocmbcs.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.local.BTCLocalManagerActivity;
import com.brinolin.bocmbcs.local.BTCServiceHelpActivity;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** The main menu's items. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static GridView grid(BTCMainActivity menu) {
		return (GridView) menu.findViewById(R.id.gridView);
	}

	@Test
	public void loginInUsernameModePostsToLoginPage() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu();
		// Clicking child 0 starts the login. The application's dialog shows while the request is
		// pending, and the test then waits for the server to record it.
		grid(menu).performItemClick(grid(menu).getChildAt(0), 0, 0);

		assertTrue(((BTCCMWApplication) menu.getApplication()).getDialog().isShowing());
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GatewayServer.last("/MbcGate/LOGNFWLoginPwdMod.do") != null;
			}
		});
		Map<String, Object> login = GatewayServer.last("/MbcGate/LOGNFWLoginPwdMod.do");
		// The login is a POST whose Login-Type header is Constants.KEY_USER, matching the username
		// mode in config.
		assertEquals("POST", login.get("method"));
		assertEquals(Constants.KEY_USER, GatewayServer.value(login, "headers", "Login-Type"));
		assertEquals("username", menu.getSharedPreferences("config", 0).getString("LOGIN_WITH_USERNAME_OR_NO", null));
	}

	@Test
	public void localSettingsAndHelpOpenTheirScreens() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu();
		// Started activities are read in order from the shadow's queue: help first, then local
		// settings. The menu is finishing after both clicks.
		AppRun.clickItem(grid(menu), 2);
		assertEquals(BTCServiceHelpActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		AppRun.clickItem(grid(menu), 1);
		assertEquals(BTCLocalManagerActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void stockItemInstallsOrLaunchesTheStockApp() throws Exception {
		// PHONE_GUPIAO set to true adds the stock item as the second cell, and RUN_FOR_FIRST_TIME
		// set to no marks the first run as done.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("RUN_FOR_FIRST_TIME", "no").putString("PHONE_GUPIAO", "true").commit();
		BTCMainActivity menu = AppRun.startToMenu();
		assertEquals(Arrays.asList("手机银行", "手机炒股", "本地设置", "使用说明"), AppRun.texts(grid(menu)));

		// With the stock package absent, the item shows the softInstallation prompt. Confirming
		// starts an intent with the package archive MIME type, whose data file must match the
		// bundled apk byte for byte.
		AppRun.clickItem(grid(menu), 1);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.softInstallation), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		Intent install = shadowOf(menu).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/assets/apks/hexin.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));

		// Once the shadow package manager lists the stock package, the same item shows the
		// orgInfomation prompt instead. Confirming starts the activity named by the launch
		// constant.
		PackageInfo stock = new PackageInfo();
		stock.packageName = Constants.HEXIN_PACKAGE_NAME;
		shadowOf(menu.getPackageManager()).installPackage(stock);
		AppRun.clickItem(grid(menu), 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.orgInfomation), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> true);
		assertEquals(Constants.HEXIN_LOGO_ACTIVITY, shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mapOffersInstallThenLaunches() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu();
		// openMap is static and takes the activity. The first call finds no map package and shows
		// the install prompt. After the package is registered, the second call starts
		// Constants.MAP_ACTIVITY_NAME.
		BTCMainActivity.openMap(menu);
		assertEquals(menu.getString(R.string.softInstallation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		PackageInfo map = new PackageInfo();
		map.packageName = Constants.MAP_PACKAGE_NAME;
		shadowOf(menu.getPackageManager()).installPackage(map);
		BTCMainActivity.openMap(menu);
		assertEquals(Constants.MAP_ACTIVITY_NAME, shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
