/*
 * Runs the login screen in Robolectric against pages that the gateway test server returns by path,
 * then checks what GatewayServer recorded for each request and which screens are finishing.
 * openLoginPage opens the first page from the menu. find and clickLink walk the view tree to press
 * a view or a link span by its exact text, and input reaches a field by the id derived from its
 * name. Each step waits for the next BTCUiActivity before it reads the request that screen caused.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinolin.bocmbcs.AppRun;
import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.welcome.BTCMainActivity;

import gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Links and forms send their fields and open the next page on the page stack. */
@RunWith(RobolectricTestRunner.class)
public class PageFlowTest {

	/**
	 * Every served page begins with this prefix, and callers close it with </wml>.
	 */
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><wml>";

	/** The login page's card; the menu's login item opens it. */
	static BTCUiActivity openLoginPage(String card, String... otherPages) throws Exception {
		// Files come as path, content pairs. The login page takes the first two slots and
		// otherPages follow, so otherPages must also hold pairs: with two other strings the array
		// has four entries.
		String[] files = new String[otherPages.length + 2];
		files[0] = "MbcGate/LOGNFWLoginPwdMod.do";
		files[1] = HEAD + card + "</wml>";
		System.arraycopy(otherPages, 0, files, 2, otherPages.length);
		BTCMainActivity menu = AppRun.startToMenu(files);
		AppRun.clickItem((GridView) menu.findViewById(R.id.gridView), 0);
		return AppRun.waitForScreen(BTCUiActivity.class);
	}

	static View find(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Searches depth-first, checking a parent before its children in child order, so the first
	 * match wins. Only the whole text counts as a match. Buttons and fields match too because they
	 * are TextViews. Returns null when nothing matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the link span with that text in the screen's rich texts. */
	static void clickLink(Activity screen, String text) {
		// The boolean result is dropped here, so this call does not report a missing link.
		clickLink(screen.getWindow().getDecorView(), text);
	}

	/**
	 * Checks this view's ClickableSpans before its children and clicks the first span whose
	 * covered text equals text exactly. A true result stops the walk after that first click.
	 */
	static boolean clickLink(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
			Spanned spanned = (Spanned) ((TextView) view).getText();
			for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
				if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
					span.onClick(view);
					return true;
				}
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (clickLink(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A field named name has the id Math.abs(name.hashCode()). The cast assumes that view is an
	 * EditText, and findViewById gives null when no view has that id.
	 */
	static EditText input(Activity screen, String name) {
		return (EditText) screen.findViewById(Math.abs(name.hashCode()));
	}

	/**
	 * user has neither minlength nor emptyok, and pwd needs at least 6 characters. The anchor
	 * posts both typed values plus the constant field fixed.
	 */
	static final String LOGIN = "<card id=\"login\" title=\"登录\" nav=\"reset\">"
			+ "<p><input type=\"text\" name=\"user\" title=\"用户名\"/></p>"
			+ "<p><input type=\"password\" name=\"pwd\" title=\"密码\" minlength=\"6\"/></p>"
			+ "<anchor>提交<go href=\"https://mbs.bank.example/MbcGate/Login.do\" method=\"post\">"
			+ "<postfield name=\"user\" value=\"$(user)\"/><postfield name=\"pwd\" value=\"$(pwd)\"/>"
			+ "<postfield name=\"fixed\" value=\"1\"/></go></anchor></card>";

	@Test
	public void formPostsTypedFieldsAndLinksLoadRelativeHrefs() throws Exception {
		// Relative hrefs on pages reached from MbcGate are expected under MobileGate, so acct.do,
		// list.do and find.jsp are served there.
		BTCUiActivity login = openLoginPage(LOGIN,
				"MbcGate/Login.do", HEAD + "<card title=\"首页\"><a href=\"acct.do?type=1\">账户</a></card></wml>",
				"MobileGate/acct.do", HEAD + "<card title=\"账户\" nav=\"acct\"><a type=\"button\" href=\"list.do\">明细</a></card></wml>",
				"MobileGate/list.do", HEAD + "<card title=\"明细\" nav=\"reset\"><p>无记录</p>"
						+ "<anchor>查询<go href=\"find.jsp\" method=\"get\"><postfield name=\"q\" value=\"张 三&amp;1\"/></go></anchor></card></wml>",
				"MobileGate/find.jsp", HEAD + "<card title=\"查询结果\"><p>无</p></card></wml>");
		input(login, "user").setText("zhang");
		input(login, "pwd").setText("secret1");
		find(login, "提交").performClick();
		BTCUiActivity home = AppRun.waitForScreen(BTCUiActivity.class);

		Map<String, Object> sent = GatewayServer.last("/MbcGate/Login.do");
		assertEquals("POST", sent.get("method"));
		assertEquals("zhang", GatewayServer.value(sent, "form", "user"));
		assertEquals("secret1", GatewayServer.value(sent, "form", "pwd"));
		assertEquals("1", GatewayServer.value(sent, "form", "fixed"));
		// The Login.do request must carry the session cookie, and the next assertion checks that a
		// second cookie from the same answer comes back as well.
		assertTrue(GatewayServer.value(sent, "headers", "Cookie").startsWith("JSESSIONID="));
		assertTrue("every cookie of an answer goes back", GatewayServer.value(sent, "headers", "Cookie").contains("route=443"));
		assertEquals("首页", AppRun.texts(home.getWindow().getDecorView()).get(0));

		clickLink(home, "账户");
		BTCUiActivity acct = AppRun.waitForScreen(BTCUiActivity.class);
		assertEquals("1", GatewayServer.value(GatewayServer.last("/MobileGate/acct.do"), "form", "type"));
		// home's card has no nav, so home finishes while the login screen beneath it stays.
		assertTrue("a card without nav is replaced", home.isFinishing());
		assertFalse(login.isFinishing());

		clickLink(acct, "明细");
		BTCUiActivity list = AppRun.waitForScreen(BTCUiActivity.class);
		assertTrue("nav=\"reset\" clears the stack", acct.isFinishing() && login.isFinishing());
		assertEquals(list, PageStackManager.getCurrentActivity());

		// The anchor's go uses method get, so its postfield travels in the query instead of the
		// form.
		find(list, "查询").performClick();
		BTCUiActivity found = AppRun.waitForScreen(BTCUiActivity.class);
		// The postfield holds &amp;, which the XML parser turns into &. Encoding must then keep
		// both the space and the & intact on the way to the server.
		assertEquals("a get query is encoded", "张 三&1", GatewayServer.value(GatewayServer.last("/MobileGate/find.jsp"), "query", "q"));
		assertEquals("an answer that isn't gzipped is read", "查询结果", AppRun.texts(found.getWindow().getDecorView()).get(0));
	}

	@Test
	public void shortInputShowsMinLengthAlertAndSendsNothing() throws Exception {
		BTCUiActivity login = openLoginPage(LOGIN);
		input(login, "pwd").setText("secret1");
		find(login, "提交").performClick();
		AppRun.idleUntil(() -> true);
		// The empty user field is checked first and counts as minimum length 1, so the alert reads
		// min_length, then 1, then wei.
		assertEquals("a field without emptyok is required", login.getString(R.string.min_length) + 1 + login.getString(R.string.wei),
				AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1));
		input(login, "user").setText("zhang");
		input(login, "pwd").setText("123");
		find(login, "提交").performClick();
		AppRun.idleUntil(() -> true);

		String alert = AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(1);
		// pwd "123" has 3 characters, below its minlength of 6.
		assertEquals(login.getString(R.string.min_length) + 6 + login.getString(R.string.wei), alert);
		// Neither failed submit reaches the gateway.
		assertNull(GatewayServer.last("/MbcGate/Login.do"));
		assertFalse(((com.brinolin.bocmbcs.login.BTCCMWApplication) login.getApplication()).getDialog().isShowing());
	}
}
