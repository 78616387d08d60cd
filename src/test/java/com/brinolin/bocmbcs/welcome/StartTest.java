/*
 * Runs a first start against a served version answer and waits for the main menu. It then checks
 * each step's result: RUN_FOR_FIRST_TIME set to no and the start password closed in config, and
 * epay.js unpacked under files/fidget/js. The version check must be a POST with an empty
 * FidgetInfo field, the menu must show its three default texts, and orcinfo must hold the city
 * name under 011.
 */
package com.brinolin.bocmbcs.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinolin.bocmbcs.AppRun;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** The first start resets the settings, unpacks the shared package, checks the version and opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartChecksVersionAndOpensMainMenu() throws Exception {
		AppRun.serve("MobileGate/ExchangeVersionInfo.do", AppRun.versionInfo("1.3.2", "false"));

		Robolectric.buildActivity(BTCWelcomeActivity.class).setup();
		BTCMainActivity menu = AppRun.waitForScreen(BTCMainActivity.class);

		SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
		// The default yes comes back only when the key is missing, so reading no proves the first
		// start wrote it.
		assertEquals("no", config.getString("RUN_FOR_FIRST_TIME", "yes"));
		assertEquals("closePassword", config.getString("START_WITH_PASSWORD_OR_NOT", null));
		assertTrue(new File(AppRun.APP_DIR, "files/fidget/js/epay.js").isFile());
		Map<String, Object> check = GatewayServer.last("/MobileGate/ExchangeVersionInfo.do");
		assertEquals("POST", check.get("method"));
		assertEquals("", GatewayServer.value(check, "form", "FidgetInfo"));
		assertEquals(Arrays.asList("手机银行", "本地设置", "使用说明"), AppRun.texts(menu.getWindow().getDecorView()));
		assertEquals("北京", RuntimeEnvironment.getApplication().getSharedPreferences("orcinfo", 0).getString("011", null));
	}
}
