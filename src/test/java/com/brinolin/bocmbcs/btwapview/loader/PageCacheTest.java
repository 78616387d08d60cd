package com.brinolin.bocmbcs.btwapview.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import a.a.a.a_2;

import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.parser.PageParser;
import com.brinolin.bocmbcs.btwapview.storage.PageStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J50: a page kept under its local name is read back from the cache as a page tree. */
@RunWith(RobolectricTestRunner.class)
public class PageCacheTest {

	@Test
	public void cachedPageIsReadBackAsTree() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wml local=\"acct\">\n"
				+ " <card id=\"main\" title=\"账户\"><p>余额 &amp; 明细 <ui:a href=\"d.do\">查看</ui:a></p>\n  </card></wml>";
		new PageStorage(RuntimeEnvironment.getApplication());
		PageStorage.writePage("acct", xml);
		Map params = new HashMap();
		params.put("local", "acct");

		UiData data = new PageLoader().loadPage(new Request("post", "", params), RuntimeEnvironment.getApplication());

		List<PageElement> widgets = data.getWidgetList();
		assertEquals(1, widgets.size());
		PageElement card = widgets.get(0);
		assertEquals("card", card.getTagName());
		assertEquals("账户", card.getAttributes().get("title"));
		PageElement p = card.getChildren().get(0);
		assertEquals(1, card.getChildren().size());
		assertEquals("textNode", p.getChildren().get(0).getName());
		assertEquals("余额 & 明细", p.getChildren().get(0).getText());
		PageElement a = p.getChildren().get(1);
		assertEquals("a", a.getTag());
		assertEquals("d.do", a.getAttributes().get("href"));
		assertNull(a.getText());
		assertEquals(xml, PageStorage.readPage("acct"));
		assertEquals(true, new File("/data/data/com.brinolin.bocmbcs/files/pages/acct").isFile());
	}

	@Test
	public void parserRejectsEmptyAndMalformedText() throws Exception {
		assertNull(new PageParser().parseXml(""));
		assertNull(new PageParser().parseXml(null));
		try {
			new PageParser().parseXml("<wml><card></wml>");
			fail("malformed page parsed");
		} catch (a_2 expected) {
			// the loader's callers show the error alert
		}
	}
}
