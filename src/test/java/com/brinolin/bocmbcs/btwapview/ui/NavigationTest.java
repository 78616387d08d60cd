/*
 * Moves from a root page through a bottom-bar link to a help page, then through a title-bar menu
 * icon to a menu page, and checks what the back key does on each. The bar helper gets a bar by its
 * index under the content view's first child. The image helper finds an icon in a bar by the
 * resource id its drawable came from. Both helpers are also used by BarsTest.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The title-bar and bottom-bar links, and the back key on a page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	/**
	 * Only direct children of the bar are searched. Returns null when no ImageView's drawable came
	 * from that resource.
	 */
	static ImageView image(RelativeLayout bar, int drawable) {
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child instanceof ImageView && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == drawable) {
				return (ImageView) child;
			}
		}
		return null;
	}

	/**
	 * Index 0 is the title bar and index 3 is the bottom bar, as these tests use them.
	 */
	static RelativeLayout bar(BTCUiActivity page, int index) {
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		return (RelativeLayout) root.getChildAt(index);
	}

	@Test
	public void barLinksLoadAndBackKeyPopsOrAsksToExit() throws Exception {
		// The class help link is shown in the bottom bar, as the next assertions check.
		BTCUiActivity root = PageFlowTest.openLoginPage("<card title=\"首页\" nav=\"reset\"><a class=\"help\" href=\"help.do\">说明</a>"
				+ "<a class=\"back\">返回</a></card>",
				"MobileGate/help.do", PageFlowTest.HEAD + "<card title=\"说明\" nav=\"help\"><a class=\"menu\" href=\"m.do\">菜单</a></card></wml>",
				"MobileGate/m.do", PageFlowTest.HEAD + "<card title=\"菜单\" nav=\"m\"><p>菜单页</p></card></wml>");
		RelativeLayout bottom = bar(root, 3);
		assertEquals("说明", AppRun.texts(bottom).get(0));
		PageFlowTest.find(bottom, "说明").performClick();
		BTCUiActivity help = AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue(GatewayServer.last("/MobileGate/help.do") != null);

		// The help page's class="menu" link shows as the menubtn_normal icon in its title bar.
		image(bar(help, 0), R.drawable.menubtn_normal).performClick();
		BTCUiActivity menuPage = AppRun.waitForScreen(BTCUiActivity.class);
		menuPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the menu page, and PageStackManager then reports help as the
		// current activity.
		assertTrue("back pops a page that has a back button", menuPage.isFinishing());
		assertEquals(help, PageStackManager.getCurrentActivity());

		// On the root page the back key shows a dialog titled user_tip whose negative button reads
		// cancle.
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(root.getString(R.string.user_tip), shadowOf(exit).getTitle().toString());
		assertEquals(root.getString(R.string.cancle), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The backbtn_normal icon in the root's title bar returns to BTCMainActivity.
		image(bar(root, 0), R.drawable.backbtn_normal).performClick();
		AppRun.waitForScreen(BTCMainActivity.class);
	}
}
