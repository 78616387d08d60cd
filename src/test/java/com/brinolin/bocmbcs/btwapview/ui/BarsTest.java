/*
 * Loads one card with a nava link, a top toolbar with justify alignment, a bottom toolbar and a
 * paragraph, then checks which screen slot each part lands in. Slots are found by index through
 * NavigationTest.bar. The nava link sits in the title bar and loads its page when clicked.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import com.brinolin.bocmbcs.AppRun;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Toolbars at the top or bottom of the page, and the title bar's right-hand button. */
@RunWith(RobolectricTestRunner.class)
public class BarsTest {

	@Test
	public void toolbarsAndRightButtonGoInTheirBars() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"栏\"><nava>编辑<go href=\"edit.do\"/></nava>"
				+ "<toolbar position=\"top\" align=\"justify\"><anchor>左<go href=\"l.do\"/></anchor>"
				+ "<anchor>中<go href=\"m.do\"/></anchor><anchor>右<go href=\"r.do\"/></anchor></toolbar>"
				+ "<toolbar align=\"center\"><anchor>底部<go href=\"b.do\"/></anchor></toolbar><p>正文</p></card>",
				"MobileGate/edit.do", ListsTest.NEXT);
		assertEquals(Arrays.asList("栏", "编辑"), AppRun.texts(NavigationTest.bar(page, 0)));
		// The top toolbar goes into the second child of the title bar's parent, read here as a
		// plain ViewGroup.
		ViewGroup toolbarSlot = (ViewGroup) ((ViewGroup) NavigationTest.bar(page, 0).getParent()).getChildAt(1);
		// With justify alignment, the middle anchor 中 is listed after the right one.
		assertEquals(Arrays.asList("左", "右", "中"), AppRun.texts(toolbarSlot));
		// A toolbar with no position attribute goes into the bottom bar at index 3.
		assertEquals(Arrays.asList("底部"), AppRun.texts(NavigationTest.bar(page, 3)));

		PageFlowTest.find(NavigationTest.bar(page, 0), "编辑").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		assertNotNull(GatewayServer.last("/MobileGate/edit.do"));
	}
}
