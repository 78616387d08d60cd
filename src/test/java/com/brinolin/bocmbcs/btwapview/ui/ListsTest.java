/*
 * Tests table views, checkbox input lists and rows from local SQL. The first test checks which
 * checkbox values are posted before and after toggling rows, and that a link cell loads its page.
 * The second test creates and fills a table with sql tags, selects rows into named items and
 * counts, and checks how loop and if expand those rows into cells, text and select options.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Table views, input lists, and local SQL rows looped into cells and conditions. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * A minimal one-card page used as the answer for any link whose target content does not
	 * matter. BarsTest and MenusTest use it too.
	 */
	static final String NEXT = PageFlowTest.HEAD + "<card title=\"下一页\"/></wml>";

	@Test
	public void tableCellsAndInputListSendTheirRequests() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"列表\"><tableview><sectionheaderview><p>共有账户</p>"
				+ "</sectionheaderview><cell display=\"活期\" des=\"余额\" onpick=\"go\"><go href=\"cur.do\"/></cell>"
				+ "<cell display=\"定期\"><go href=\"fix.do\"/></cell></tableview><tableview>"
				+ "<cell type=\"cell_view_input\" display=\"短信通知\"><input type=\"checkbox\" name=\"notify\" value=\"sms\" checked=\"checked\"/></cell>"
				+ "<cell type=\"cell_view_input\" display=\"邮件通知\"><input type=\"checkbox\" name=\"notify\" value=\"mail\" checked=\"\"/></cell>"
				+ "</tableview><anchor>保存<go href=\"save.do\"><postfield name=\"notify\" value=\"$(notify)\"/></go></anchor>"
				+ "<anchor>改存<go href=\"save2.do\"><postfield name=\"notify\" value=\"$(notify)\"/></go></anchor></card>",
				"MobileGate/cur.do", NEXT, "MobileGate/save.do", NEXT, "MobileGate/save2.do", NEXT);
		PageFlowTest.find(page, "保存").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		// Only sms is sent at first, so an empty checked attribute on mail does not count as
		// checked.
		assertEquals(Arrays.asList("sms"), ((Map<String, List<String>>) GatewayServer.last("/MobileGate/save.do").get("form")).get("notify"));
		List<ListView> lists = InputsTest.all(page.getWindow().getDecorView(), ListView.class);
		// The first ListView is the link table and the second is the checkbox-cell table.
		ListView inputs = lists.get(1);
		// Clicking row 0 turns sms off and clicking row 1 turns mail on. The mail row's image then
		// shows check2.
		AppRun.clickItem(inputs, 0);
		AppRun.clickItem(inputs, 1);
		ImageView mark = (ImageView) inputs.getChildAt(1).findViewById(R.id.image);
		assertEquals(R.drawable.check2, shadowOf(mark.getDrawable()).getCreatedFromResId());
		PageFlowTest.find(page, "改存").performClick();
		AppRun.waitForScreen(BTCUiActivity.class);
		assertEquals(Arrays.asList("mail"), ((Map<String, List<String>>) GatewayServer.last("/MobileGate/save2.do").get("form")).get("notify"));

		// Clicking row 0 of the link table loads cur.do.
		AppRun.clickItem(lists.get(0), 0);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue(GatewayServer.last("/MobileGate/cur.do") != null);
	}

	@Test
	public void selectedRowsFillLoopCellsAndConditions() throws Exception {
		// The sql tags run before the card: they create acct, insert two rows, and store the
		// results of each SELECT under an item name, with the row count under n or m.
		BTCUiActivity page = PageFlowTest.openLoginPage("<sql type=\"create\">CREATE TABLE acct (no TEXT, bal TEXT)</sql>"
				+ "<sql type=\"insert\">INSERT INTO acct VALUES ('6222001','100');INSERT INTO acct VALUES ('6222002','250')</sql>"
				+ "<sql type=\"select\" item=\"accts\" count=\"n\">SELECT * FROM acct</sql>"
				+ "<sql type=\"select\" item=\"rich\" count=\"m\">SELECT * FROM acct WHERE bal > 200</sql><card title=\"账户\"><tableview>"
				+ "<loop item=\"accts\"><cell display=\"${no}\" des=\"${bal}\" onpick=\"go\"><go href=\"acct.do\">"
				+ "<postfield name=\"no\" value=\"${no}\"/></go></cell></loop></tableview>"
				+ "<if item1=\"${n}\" item2=\"2\" compare=\"==\"><p>两个账户</p></if>"
				+ "<if item1=\"${n}\" item2=\"2\" compare=\"!=\"><p>其他</p></if>"
				+ "<if item1=\"${m}\" item2=\"1\" compare=\"==\"><p>一个大额</p><anchor>转账<go href=\"t.do\"/></anchor>"
				+ "<anchor>查询<go href=\"q.do\"/></anchor><p>说明</p></if>"
				+ "<p><select name=\"pick\"><option value=\"\">请选择</option><loop item=\"accts\"><option value=\"${no}\">${no}</option></loop></select></p></card>",
				"MobileGate/acct.do", NEXT);
		// The loop makes one cell per row. Since n is 2, 两个账户 shows and 其他 does not. Only bal 250
		// passes bal > 200, so m is 1 and every part of that if block shows.
		assertTrue(AppRun.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("账户", "6222001", "6222002", "两个账户", "一个大额", "说明", "转账", "查询")));
		// The spinner has 3 entries: the fixed 请选择 option plus two looped options.
		assertEquals("options before a loop stay", 3, InputsTest.all(page.getWindow().getDecorView(), android.widget.Spinner.class).get(0).getCount());
		// Row 1 posts the second row's no, 6222002.
		AppRun.clickItem(InputsTest.all(page.getWindow().getDecorView(), ListView.class).get(0), 1);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertEquals("6222002", GatewayServer.value(GatewayServer.last("/MobileGate/acct.do"), "form", "no"));
	}
}
