/*
 * Opens pages whose paragraphs and cells mix text, fonts, links and inputs, then checks the merged
 * texts, colour spans, a paragraph colour and that links load their pages. A last test checks that
 * version and pversion ids are saved and that the pversion notice appears.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.brinolin.bocmbcs.AppRun;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Text, fonts and links in a paragraph merge into one rich text; a link loads its page. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

	@Test
	public void paragraphRendersRichTextAndLinkLoads() throws Exception {
		// The br splits the first paragraph into two texts. The second paragraph ends in an input,
		// and the third paragraph sets its colour with fontcolor.
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"文本\"><p>您好<font color=\"#ff0000\">张三</font>，请"
				+ "<a href=\"next.do\">查看</a><br/>余额<font size=\"20\">100元</font></p>"
				+ "<p><font color=\"#008000\">备注</font><a href=\"memo.do\">说明</a><input type=\"text\" name=\"memo\"/></p>"
				+ "<p fontcolor=\"#0000ff\">蓝色段落</p></card>",
				"MobileGate/next.do", PageFlowTest.HEAD + "<card title=\"明细\"/></wml>");
		// The card title comes first. Then every paragraph line gives one text with its font and
		// link runs joined and no separators.
		assertEquals(Arrays.asList("文本", "您好张三，请查看", "余额100元", "备注说明", "蓝色段落"), AppRun.texts(page.getWindow().getDecorView()));
		TextView first = (TextView) PageFlowTest.find(page, "您好张三，请查看");
		Spanned text = (Spanned) first.getText();
		ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals("张三", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
		// #ff0000 is Color.RED, and the span covers only the font's text 张三.
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals(Color.BLUE, ((TextView) PageFlowTest.find(page, "蓝色段落")).getCurrentTextColor());
		assertEquals("the input after a font run is kept", true, PageFlowTest.input(page, "memo") != null);

		PageFlowTest.clickLink(page, "查看");
		AppRun.waitForScreen(BTCUiActivity.class);
		// A plain a link with no method is sent as POST.
		assertEquals("POST", GatewayServer.last("/MobileGate/next.do").get("method"));
	}

	@Test
	public void cellTextKeepsLinksAndNestedFonts() throws Exception {
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"单元\"><tableview><cell type=\"view\">价格<a href=\"x.do\">详情</a>"
				+ "<font color=\"#ff0000\">原<font size=\"20\">新</font>价</font></cell></tableview></card>",
				"MobileGate/x.do", PageFlowTest.HEAD + "<if item1=\"${n}\" item2=\"1\" compare=\"==\"><card title=\"甲\"/></if>"
						+ "<card title=\"乙\"/></wml>");
		// Inside a cell a space separates the text before the link from the link text, and the 价
		// after the inner font must stay.
		assertEquals("the text after a nested font stays", true, PageFlowTest.find(page, "价格 详情原新价") != null);
		PageFlowTest.clickLink(page, "详情");
		// The test expects the if's card to be left out, so 乙 becomes the first title.
		assertEquals("a page without sql can test a count", "乙",
				AppRun.texts(AppRun.waitForScreen(BTCUiActivity.class).getWindow().getDecorView()).get(0));
	}

	@Test
	public void versionNoticesShowForANewerVersion() throws Exception {
		// Both ids end up in their own preference files. The paragraph inside pversion is shown as
		// an alert.
		BTCUiActivity page = PageFlowTest.openLoginPage("<card title=\"公告\"><version id=\"1.3.10\"/>"
				+ "<pversion id=\"1.4\"><p>新版本</p></pversion></card>");
		assertEquals("新版本", InputsTest.alertText());
		assertEquals("1.3.10", page.getSharedPreferences("version", 0).getString("version", null));
		assertEquals("1.4", page.getSharedPreferences("pversion", 0).getString("pversion", null));
	}
}
