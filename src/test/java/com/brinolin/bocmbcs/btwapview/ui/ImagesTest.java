/*
 * Starts at the main menu with a page that has an img on its own and an img inside a font in a
 * tableview cell. Before the page loads, it copies the app icon into the stub gateway's site
 * directory under both image names. It then checks how the first image was requested and that the
 * inline image becomes an ImageSpan in the text.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Images load from the gateway with the session cookie, alone or inside rich text. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

	@Test
	public void imagesLoadAndShow() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", PageFlowTest.HEAD
				+ "<card title=\"图片\"><img src=\"logo.png\" jsessionid=\"abc\"/><tableview><cell type=\"view\">"
				+ "<font color=\"#000000\">标志<img src=\"https://gateway.example/MobileGate/logo2.png\"/>结束</font>"
				+ "</cell></tableview></card></wml>");
		// The gateway.site system property names the directory the stub gateway serves. The files
		// are copied before the menu click, so they exist when the page asks for them.
		File site = new File(System.getProperty("gateway.site"));
		for (String name : new String[] { "logo.png", "logo2.png" }) {
			Files.copy(new File("src/main/res/drawable/icon.png").toPath(), new File(site, "MobileGate/" + name).toPath());
		}
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		final BTCUiActivity page = AppRun.waitForScreen(BTCUiActivity.class);
		final ImageView image = InputsTest.all(page.getWindow().getDecorView(), ImageView.class).get(0);
		// Images arrive later, so the test waits until the ImageView has a drawable.
		AppRun.idleUntil(() -> image.getDrawable() != null);
		assertEquals(72, image.getDrawable().getIntrinsicWidth());
		Map<String, Object> sent = GatewayServer.last("/MobileGate/logo.png");
		// The image is fetched with POST, and its jsessionid attribute is sent as a JSESSIONID
		// cookie.
		assertEquals("POST", sent.get("method"));
		assertEquals("JSESSIONID=abc", GatewayServer.value(sent, "headers", "Cookie"));

		// The inline img takes a position between 标志 and 结束 in the text, which is found as "标志
		// 结束".
		final TextView text = (TextView) PageFlowTest.find(page, "标志 结束");
		// The absolute https URL is expected to reach the stub gateway's /MobileGate/logo2.png,
		// and exactly one ImageSpan marks the loaded image.
		AppRun.idleUntil(() -> ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length == 1);
		assertNotNull(GatewayServer.last("/MobileGate/logo2.png"));
	}
}
