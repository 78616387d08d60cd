/*
 * Loads one card that holds a full, a list and a group menu, clicks one item in each, and checks
 * that the gateway got the item's href. The full menu's icon is also checked against its drawable.
 * The group menu needs the CoverFlow moved to the next group before that group's items show in its
 * ListView.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.widget.CoverFlow;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Full, list and group menus; an item loads its page. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void menusShowTheirItemsAndLoadThem() throws Exception {
		String next = ListsTest.NEXT;
		// The list menu nests one if inside another. Both conditions compare 1 with 1, so both
		// inner items are added.
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"菜单\"><menu type=\"full\">"
				+ "<menuitem name=\"账户管理\" src=\"mbsmenu.accountquery.png\" href=\"acct.do\"/>"
				+ "<menuitem name=\"信用卡\" src=\"mbsmenu.creditcard.png\" href=\"card.do\"/></menu>"
				+ "<menu type=\"list\"><menuitem name=\"列表一\" href=\"l1.do\"/><menuitem name=\"列表二\" href=\"l2.do\"/>"
				+ "<if item1=\"1\" item2=\"1\" compare=\"==\"><menuitem name=\"列表三\" href=\"l3.do\"/>"
				+ "<if item1=\"1\" item2=\"1\" compare=\"==\"><menuitem name=\"列表四\" href=\"l4.do\"/></if></if></menu>"
				+ "<menu type=\"group\"><menugroup src=\"huoqizhuanzhang.png\"><menuitem name=\"活期转账\" href=\"g1.do\"/></menugroup>"
				+ "<menugroup src=\"dingqizhuanzhang.png\"><menuitem name=\"定期转账\" href=\"g2.do\"/>"
				+ "<menuitem name=\"定期查询\" href=\"g3.do\"/></menugroup></menu></card>",
				"MobileGate/card.do", next, "MobileGate/l2.do", next, "MobileGate/g3.do", next);
		GridView grid = InputsTest.all(page.getWindow().getDecorView(), GridView.class).get(0);
		// Child 1 is the second menu item, so its icon is expected to be R.drawable.xinyongka.
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.ItemImage);
		assertEquals(R.drawable.xinyongka, shadowOf(icon.getDrawable()).getCreatedFromResId());
		AppRun.clickItem(grid, 1);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue(GatewayServer.last("/MobileGate/card.do") != null);

		List<ListView> lists = InputsTest.all(page.getWindow().getDecorView(), ListView.class);
		// The items from the nested ifs join the flat list in document order after 列表一 and 列表二.
		assertEquals(Arrays.asList("列表一", "列表二", "列表三", "列表四"), AppRun.texts(lists.get(0)));
		AppRun.clickItem(lists.get(0), 1);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue(GatewayServer.last("/MobileGate/l2.do") != null);

		CoverFlow flow = InputsTest.all(page.getWindow().getDecorView(), CoverFlow.class).get(0);
		// Moving the CoverFlow forward one position selects the second menugroup.
		flow.setSelection(flow.getSelectedItemPosition() + 1);
		AppRun.idleUntil(() -> true);
		// The group's items are in the second ListView, after the list menu's ListView.
		ListView groupList = InputsTest.all(page.getWindow().getDecorView(), ListView.class).get(1);
		assertEquals(Arrays.asList("定期转账", "定期查询"), AppRun.texts(groupList));
		AppRun.clickItem(groupList, 1);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue(GatewayServer.last("/MobileGate/g3.do") != null);
	}
}
