/*
 * Reads the sample site's login page from stubs/site, serves it for the login URL, opens it from
 * the main menu's first grid item, and checks the screen's texts and the hints of its two inputs.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The main menu's login opens the gateway's login page (the sample site's) as a page screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

	@Test
	public void loginOpensLoginPage() throws Exception {
		// The page is decoded as UTF-8 so its Chinese labels compare equal to the expected
		// strings.
		String page = new String(Files.readAllBytes(new File("stubs/site/MbcGate/LOGNFWLoginPwdMod.do").toPath()), "UTF-8");
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", page);
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		BTCUiActivity screen = AppRun.waitForScreen(BTCUiActivity.class);

		// The texts do not include 用户名 or 密码, because those titles appear only as the inputs'
		// hints.
		assertEquals(Arrays.asList("用户登录", "请输入用户名和密码", "登录"), AppRun.texts(screen.getWindow().getDecorView()));
		assertEquals("用户名", PageFlowTest.input(screen, "username").getHint().toString());
		assertEquals("密码", PageFlowTest.input(screen, "password").getHint().toString());
	}
}
