/*
 * Opens the help screen from the main menu's third item and checks that its WebView loads the
 * instruction page from the app's assets with JavaScript enabled. The test then checks that the
 * back button finishes the screen.
 */
package com.brinolin.bocmbcs.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu's help item shows the bundled instructions; back closes them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHelpTest {

	@Test
	public void helpShowsInstructionsAndBackCloses() throws Exception {
		BTCMainActivity menu = AppRun.startToMenu();
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 2);
		BTCServiceHelpActivity help = AppRun.waitForScreen(BTCServiceHelpActivity.class);

		WebView web = (WebView) help.findViewById(R.id.webview);
		// The shadow records the URL of the last loadUrl call; Robolectric renders no page, so
		// only the URL and settings can be checked.
		assertEquals("file:///android_asset/BrcInstruction/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		help.findViewById(R.id.back).performClick();
		assertTrue(help.isFinishing());
	}
}
