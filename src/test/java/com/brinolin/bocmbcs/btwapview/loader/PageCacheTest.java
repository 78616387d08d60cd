package com.brinolin.bocmbcs.btwapview.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;


import android.widget.GridView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.ui.BTCUiActivity;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.parser.PageParser;
import com.brinolin.bocmbcs.btwapview.storage.PageStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page kept under its local name is read back from the cache as a page tree. */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

	@Test
	public void cachedPageIsReadBackAsTree() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wml local=\"acct\">\n"
				+ " <card id=\"main\" title=\"账户\"><p>余额 &amp; 明细 <ui:a href=\"d.do\">查看</ui:a></p>\n  </card></wml>";
		// The instance is discarded; it is created only so the static page calls below run after
		// it.
		new PageStorage(RuntimeEnvironment.getApplication());
		PageStorage.writePage("acct", xml);
		// "local" names the page written above; the URL is left empty.
		Map params = new HashMap();
		params.put("local", "acct");

		UiData data = new PageLoader().loadPage(new Request("post", "", params), RuntimeEnvironment.getApplication());

		List<PageElement> widgets = data.getWidgetList();
		assertEquals(1, widgets.size());
		PageElement card = widgets.get(0);
		assertEquals("card", card.getTagName());
		assertEquals("账户", card.getAttributes().get("title"));
		PageElement p = card.getChildren().get(0);
		// Only one child: the whitespace between the closing p and closing card tags yields no
		// node.
		assertEquals(1, card.getChildren().size());
		assertEquals("textNode", p.getChildren().get(0).getName());
		// The entity is decoded and the space before the link is trimmed: "余额 &amp; 明细 " becomes
		// "余额 & 明细".
		assertEquals("余额 & 明细", p.getChildren().get(0).getText());
		PageElement a = p.getChildren().get(1);
		// The ui: prefix is dropped from the tag.
		assertEquals("a", a.getTag());
		assertEquals("d.do", a.getAttributes().get("href"));
		// The link's own text is not returned by getText.
		assertNull(a.getText());
		assertEquals(xml, PageStorage.readPage("acct"));
		// Pages are stored as one file per local name under files/pages in the app's data
		// directory.
		assertEquals(true, new File("/data/data/com.brinolin.bocmbcs/files/pages/acct").isFile());
	}

	/** A page's page element deletes cached pages; its param element fills a preferences file. */
	@Test
	public void pageDeletesCachedPagesAndStoresParams() throws Exception {
		// A general param writes its items into the preferences file named by plist; a security
		// param writes into "keychain"; the page element lists comma-separated names to delete.
		String root = "<param type=\"general\" plist=\"f\"><item name=\"k\" value=\"v\"/></param>"
				+ "<card title=\"缓存\"><page>a,b</page><param type=\"security\"><item name=\"s\" value=\"1\"/></param></card>";
		BTCMainActivity menu = AppRun.startToMenu("MbcGate/LOGNFWLoginPwdMod.do", "<wml>" + root + "</wml>");
		new PageStorage(menu);
		PageStorage.writePage("a", "<wml/>");
		// "c" is not listed, so it must survive; "b" is listed but never written, so deleting a
		// missing page must not fail.
		PageStorage.writePage("c", "<wml/>");
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		AppRun.waitForScreen(BTCUiActivity.class);
		assertNull(PageStorage.readPage("a"));
		assertEquals("<wml/>", PageStorage.readPage("c"));
		assertEquals("v", RuntimeEnvironment.getApplication().getSharedPreferences("f", 0).getString("k", null));
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("keychain", 0).getString("s", null));
	}

	@Test
	public void parserRejectsEmptyAndMalformedText() throws Exception {
		// Empty and null text both give null instead of throwing.
		assertNull(new PageParser().parseXml(""));
		assertNull(new PageParser().parseXml(null));
		try {
			// The card is never closed.
			new PageParser().parseXml("<wml><card></wml>");
			fail("malformed page parsed");
		} catch (XmlPullParserException expected) {
			// the loader's callers show the error alert
		}
	}
}
