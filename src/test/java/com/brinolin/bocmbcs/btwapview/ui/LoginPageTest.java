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

/** J21, J23: the main menu's login opens the gateway's login page as a page screen. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LoginPageTest {

	@Test
	public void loginOpensLoginPage() throws Exception {
		String page = new String(Files.readAllBytes(new File("stubs/site/MbcGate/LOGNFWLoginPwdMod.do").toPath()), "UTF-8");
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", page);
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		BTCUiActivity screen = AppRun.waitForScreen(BTCUiActivity.class);
		System.out.println(AppRun.texts(screen.getWindow().getDecorView()));
		com.brinolin.bocmbcs.Shot.take(screen, "login");
	}
}
