/*
 * Runs phone-number login from the menu. login prepares preferences, the SIM operator, an APN
 * provider and Wi-Fi, then serves the carrier's links page last among the test's files. Each test
 * then checks what happens for one kind of links page: the login request carries the links page's
 * cookie and a login-type header, a meta refresh is followed, registration links become a list, or
 * a page without links gives an alert.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;
import com.brinolin.bocmbcs.welcome.BTCRegisterActivity;

import device.ApnProvider;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/** Phone-number login finds its links on the carrier's page over the WAP APN. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

	/**
	 * The links page is always served at this path, and each test supplies its content.
	 */
	static final String LINKS = "WapBank/WEBSLoginUNMenuNew.do";

	private ApnProvider apn;

	/** A phone on carrier 01 with Wi-Fi on, in phone-number login mode; the menu's login item. */
	private BTCMainActivity login(String linksPage, String... pages) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// These values are committed to the "config" preferences before the menu starts, so the
		// menu opens in phone-number login mode.
		app.getSharedPreferences("config", 0).edit().putString("RUN_FOR_FIRST_TIME", "no")
				.putString("LOGIN_WITH_USERNAME_OR_NO", Constants.KEY_PHONE_NO).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		// apn is kept so that a test can read the preferred APN after the flow has switched
		// networks.
		apn = Robolectric.setupContentProvider(ApnProvider.class, "telephony");
		// copyOf pads the array with two null slots, which then receive the links page pair. With
		// pages of length 2, LINKS lands at index 2 and its content at index 3.
		String[] files = Arrays.copyOf(pages, pages.length + 2);
		files[pages.length] = LINKS;
		files[pages.length + 1] = linksPage;
		BTCMainActivity menu = AppRun.startToMenu(files);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// Wi-Fi is turned on after the menu starts and before the click. The first test checks
		// that the flow has turned it off again.
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		return menu;
	}

	@Test
	public void loginLinkIsPostedOverNetApnAfterWapLookup() throws Exception {
		// The link's href names BOCWapBank, but the request is expected at BocMBCGate with the
		// query x=1 kept.
		login("<html><body><a href=\"http://mbs.bank.example/BOCWapBank/LOGNLoginPwdMod.do?x=1\">登录</a></body></html>",
				"BocMBCGate/LOGNLoginPwdMod.do", PageFlowTest.HEAD + "<card title=\"手机号登录\"><p>请输入密码</p></card></wml>");
		BTCUiActivity page = AppRun.waitForScreen(BTCUiActivity.class);

		assertEquals("手机号登录", AppRun.texts(page.getWindow().getDecorView()).get(0));
		Map<String, Object> links = GatewayServer.last("/" + LINKS);
		assertEquals("POST", links.get("method"));
		// The links page is asked for by POST over https, even though the app was not handed an
		// https link for it.
		assertEquals("the carrier's login page comes over https", true, links.get("secure"));
		Map<String, Object> post = GatewayServer.last("/BocMBCGate/LOGNLoginPwdMod.do");
		assertEquals(Constants.CARRIER_UN, GatewayServer.value(post, "headers", "Login-Type"));
		assertEquals("1", GatewayServer.value(post, "query", "x"));
		assertTrue("the links page's cookie goes back", GatewayServer.value(post, "headers", "Cookie").contains("JSESSIONID="));
		assertFalse(((WifiManager) page.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		// After the carrier lookup the preferred APN is expected to be "uninet" again.
		assertEquals("back on the net APN", "uninet", apn.preferredApn());
	}

	@Test
	public void metaRefreshOnTheCarrierPageIsFollowed() throws Exception {
		// The refresh has delay 0 and points at links2.do, which holds the real login link.
		login("<html><head><meta http-equiv=\"refresh\" content=\"0;url=https://mbs.bank.example/WapBank/links2.do\"/></head></html>",
				"WapBank/links2.do", "<html><a href=\"http://mbs.bank.example/BOCWapBank/LOGNLoginPwdMod.do\">登录</a></html>",
				"BocMBCGate/LOGNLoginPwdMod.do", PageFlowTest.HEAD + "<card title=\"手机号登录\"><p>请输入密码</p></card></wml>");
		BTCUiActivity page = AppRun.waitForScreen(BTCUiActivity.class);
		assertEquals("手机号登录", AppRun.texts(page.getWindow().getDecorView()).get(0));
	}

	@Test
	public void registrationLinksOpenTheRegisterList() throws Exception {
		// A LOGNRegCheck link sends the flow to the register screen instead of a login page. Every
		// link on the page becomes a row, named by its text.
		login("<html><a href=\"http://mbs.bank.example/WapBank/LOGNRegCheck.do\">注册</a>"
				+ "<a href=\"http://mbs.bank.example/WapBank/APPLYAgreement.do\">协议</a></html>",
				"WapBank/APPLYAgreement.do", PageFlowTest.HEAD + "<card title=\"服务协议\"><p>协议内容</p></card></wml>");
		BTCRegisterActivity register = AppRun.waitForScreen(BTCRegisterActivity.class);
		ListView list = (ListView) ((android.view.ViewGroup) register.findViewById(R.id.layoutContent_register)).getChildAt(0);
		assertEquals(Arrays.asList("注册", "协议"), AppRun.texts(list));
		// Row 0 shows no arrow drawable, while row 1 does.
		assertNull("the first row has no arrow", ((ImageView) list.getChildAt(0).findViewById(R.id.list_user_picture)).getDrawable());
		assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.list_user_picture)).getDrawable());

		AppRun.clickItem(list, 1);
		assertEquals("服务协议", AppRun.texts(AppRun.waitForScreen(BTCUiActivity.class).getWindow().getDecorView()).get(0));
	}

	@Test
	public void registrationLinksWithoutNamesOpenAnEmptyList() throws Exception {
		// The only link has empty text, so the register list opens with no rows.
		login("<html><a href=\"http://mbs.bank.example/WapBank/LOGNRegCheck.do\"></a></html>");
		BTCRegisterActivity register = AppRun.waitForScreen(BTCRegisterActivity.class);
		ListView list = (ListView) ((android.view.ViewGroup) register.findViewById(R.id.layoutContent_register)).getChildAt(0);
		assertEquals(0, list.getCount());
	}

	@Test
	public void pageWithoutLinksShowsNotFound() throws Exception {
		// The page has no anchors at all, so no request follows and the alert shows
		// httpCannotFind.
		BTCMainActivity menu = login("<html><body>维护中</body></html>");
		AlertCardTest.waitForAlert(null);
		assertEquals(menu.getString(R.string.httpCannotFind),
				AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1));
	}
}
