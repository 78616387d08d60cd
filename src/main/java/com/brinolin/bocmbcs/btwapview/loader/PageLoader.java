/*
 * Builds UiData for a page. loadPage takes the page XML either from a stored page named by the
 * request's "local" parameter or from the network, parses it, and stores it again when the page
 * asks for that. It then walks the page's children. Select "sql" elements become cursors and row
 * counts, other sql types are executed through ClientStore, and "param" elements go to
 * PreferencesElementHandler. loadLinks scans a login response for links to three login-related
 * actions, and deleteCachedPages removes stored page files by name.
 */
package com.brinolin.bocmbcs.btwapview.loader;

import android.content.Context;
import android.database.Cursor;

import com.brinolin.bocmbcs.btwapview.database.ClientStore;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.btwapview.parser.PageParser;
import com.brinolin.bocmbcs.btwapview.storage.PageStorage;
import com.brinolin.bocmbcs.btwapview.http.WapHttpUtil;
import com.brinolin.bocmbcs.btwapview.ui.PreferencesElementHandler;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面读取类
 * 
 */
public final class PageLoader {

	private Context context;

	/**
	 * Built with the context in loadPage; query makes its own context-less instance per call and
	 * clears it afterwards.
	 */
	private ClientStore cache; // 对应数据库处理类

	private PageStorage pageStorage; // 对应页面存储类

	private PageParser parser; // 页面解析类

	public PageLoader() {
		super();
	}

	public PageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 根据sql语句查询，返回cursor。只适用于select查询。
	 */
	public final Cursor query(String sql, Context context) {
		// A context-less ClientStore is enough here because ClientStore.query takes the context as
		// an argument.
		cache = new ClientStore();
		Cursor cs = cache.query(sql, context);
		cache = null;
		return cs;
	}

	/**
	 * 取得页面，并进行解析，返回一个UI对象
	 */
	public final UiData loadPage(Request request, Context context) throws XmlPullParserException, IOException {
		UiData uiData = null;
		// initial
		cache = new ClientStore(context);
		UiData objData = null;
		parser = new PageParser();
		pageStorage = new PageStorage(context);

		// A non-empty "local" parameter names a stored page to parse instead of going to the
		// network; the request's params map must be non-null here.
		String local = (String) request.getParams().get("local");
		if (!(local == null) && !"".equals(local)) {
			String sCache = PageStorage.readPage(local);
			objData = parser.parseXml(sCache);
		}
		// Also reached when the stored page parsed to null.
		if (objData == null) {
			// 没有本地页面时请求网络
			String response = WapHttpUtil.sendRequest(request, context);
			// Anything before the XML declaration is dropped, e.g. "\r\n<?xml ..." then starts at
			// "<?xml"; without a declaration the whole response is parsed.
			int iPos = response.indexOf("<?xml");
			if (iPos >= 0) {
				response = response.substring(iPos);
			}
			if (!"".equals(response)) {
				objData = parser.parseXml(response);
			}
		}
		// The first parsed widget is taken as the page root; its children are what gets walked and
		// returned in the UiData.
		PageElement page = (PageElement) (objData.getWidgetList().get(0));
		String sIsLocal = (String) page.getAttributes().get("local");
		// A "local" attribute on the page gives the name under which the parsed XML is stored for
		// later local loads.
		if (sIsLocal != null) {
			PageStorage.writePage(sIsLocal, objData.getXml());
		}
		List widgetList = page.getChildren();
		Map cursorMap = null;
		Map countMap = null;
		for (int i = 0; i < widgetList.size(); i++) {
			PageElement e = (PageElement) widgetList.get(i);
			if (e == null) {
				continue;
			}
			if (e.getAttributes() == null) {
				continue;
			}
			if ("sql".equals(e.getName())) {
				String type = (String) e.getAttributes().get("type");
				// Both maps are created at the first sql element, so a page without one passes
				// null maps to UiData.
				if (cursorMap == null) {
					cursorMap = new HashMap();
					countMap = new HashMap();
				}
				if ("select".equals(type)) {// 仅处理本控件内sql
					List eList = e.getChildren();
					if (eList.size() > 0) {
						PageElement sqlEls = (PageElement) eList.get(0); // 只取第一个node
						String sql = sqlEls.getText();
						Cursor cs = cache.query(sql, context);
						// The cursor is keyed by the element's "item" attribute and its row count,
						// as text, by its "count" attribute; a 3-row result stores "3".
						cursorMap.put((String) e.getAttributes().get("item"), cs);
						countMap.put((String) e.getAttributes().get("count"), Integer.toString(cs.getCount()));
					}
				} else {
					List eList = e.getChildren();
					if (eList.size() > 0) {
						PageElement sqlEls = (PageElement) eList.get(0); // 只取第一个node
						String sql = sqlEls.getText();
						// The element's type attribute picks the ClientStore.execute branch; a
						// type it does not know executes nothing.
						cache.execute(type, sql, context);
					}
				}
			}
			if ("param".equals(e.getName())) {
				PreferencesElementHandler pref = new PreferencesElementHandler(context);
				pref.createData(e, null, null);
			}
		}

		// The xml argument is empty, so getXml on this result returns "".
		uiData = new UiData(widgetList, cursorMap, countMap, "");
		return uiData;

	}

	/**
	 * 取得登录页面中需要替换的链接
	 */
	public final List loadLinks(Request request, Context context) throws IOException {
		List linksMap = null;
		parser = new PageParser();
		String response = WapHttpUtil.sendLoginRequest(request, context);
		// Returns null unless the response mentions at least one of the three login-related
		// actions.
		if (response.contains("LOGNLoginPwdMod.do") || response.contains("LOGNRegCheck.do")
				|| response.contains("APPLYAgreement.do")) {
			// 需要替换的链接存在
		} else {
			return null;
		}
		// Each piece after the first starts with an href value; a piece
		// "http…LOGNRegCheck.do\">Register</a>" gives login_url up to the first quote and
		// login_name "Register", the text between the first ">" and the first "<".
		String[] data = response.split("href=\"");
		for (int i = 0; i < data.length; i++) {
			String line = data[i];
			if (line.startsWith("http")) {
				line = line.substring(0, line.indexOf("\""));
				// The list is created for any http link, so the result is an empty list when such
				// links exist but none match, and null when no piece starts with "http".
				if (linksMap == null) {
					linksMap = new ArrayList();
				}

				if (line.contains("LOGNLoginPwdMod.do") || line.contains("LOGNRegCheck.do")
						|| line.contains("APPLYAgreement.do")) {

					line = data[i];
					String linkTitle = line.substring((line.indexOf(">") + 1), line.indexOf("<"));
					Map pairs = new HashMap();
					pairs.put("login_name", linkTitle);
					pairs.put("login_url", line.substring(0, line.indexOf("\"")));
					linksMap.add(pairs);
				}
			}
		}
		return linksMap;
	}

	public final void deleteCachedPages(Context context, String sUrls) {
		pageStorage = new PageStorage(context);
		try {
			// Names are comma-separated and resolved under a fixed pages directory; only existing
			// regular files are deleted, and any exception is printed and ignored.
			String[] ss = sUrls.split(",");
			for (int i = 0; i < ss.length; i++) {
				File file = new File("/data/data/com.brinolin.bocmbcs/files/pages/" + ss[i]);
				if (file.isFile()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		pageStorage = null;
	}

}
