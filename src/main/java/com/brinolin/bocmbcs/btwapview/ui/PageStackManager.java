/*
 * Keeps a process-wide stack of PageScreen records whose top entry is the current page. pushPage
 * adds a page. popPage finishes the top page's activity and removes it, and finishAll repeats that
 * until the stack is empty. The remaining static methods read or write fields of the top page and
 * return null, or do nothing, when the stack is empty or was never created. All state is static,
 * so the instance from getInstance carries none of its own.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.bocmbcs.btwapview.model.PageScreen;
import com.brinolin.bocmbcs.btwapview.model.UiData;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class PageStackManager {
	/**
	 * Created lazily by the first pushPage; until then every accessor treats it as empty.
	 */
	private static Stack pageStack;
	/**
	 * Holds no state of its own; all data lives in the static stack.
	 */
	private static PageStackManager instance;

	public static PageStackManager getInstance() {
		if (instance == null)
			instance = new PageStackManager();
		return instance;
	}
	
	/**
	 * Pairs with getCurrentView: the view stored here as the top page's root view is what
	 * getCurrentView returns later.
	 */
	public static void setCurrentView(View view) {
		PageScreen currentPage = getCurrentPage();
		if (currentPage != null)
			currentPage.setRootView(view);
	}
	
	/**
	 * Duplicates are not checked; pushing the same page twice leaves two entries.
	 */
	public static void pushPage(PageScreen page) {
		if (pageStack == null) {
			pageStack = new Stack();
		}
		pageStack.add(page);
	}
	
	/**
	 * The title is stored in the page's xml field, so getCurrentName returns it afterwards.
	 */
	public static void setCurrentTitle(String title) {
		PageScreen currentPage = getCurrentPage();
		if(currentPage != null)
			currentPage.setXml(title);
	}

	/**
	 * Integer values go into the page's var map; string values go into a separate db map (see
	 * putStringParam), so each getter sees only its own map.
	 */
	public static void putIntParam(String key, int value) {
		PageScreen currentPage = getCurrentPage();
		if (currentPage != null) {
			Map root = currentPage.getVarMap();
			// A missing map is created here and written back through setVarMap, so later reads see
			// the new entry.
			if(root == null)
				root = new HashMap();
			root.put(key, value);
			currentPage.setVarMap(root);
		}
	}

	public static void putStringParam(String key, String value) {
		PageScreen currentPage = getCurrentPage();
		if (currentPage != null) {
			Map root = currentPage.getDbMap();
			if(root == null)
				root = new HashMap();
			root.put(key, value);
			currentPage.setDbMap(root);
		}
	}

	/**
	 * Compares by identity, so it is true only when the given context is the very activity
	 * recorded on the top page.
	 */
	public static boolean isCurrentContext(Context context) {
		PageScreen currentPage = getCurrentPage();
		return (currentPage == null) ? false : (currentPage.getActivity() == context);
	}

	public static String getStringParam(String key) {
		PageScreen currentPage = getCurrentPage();
		String value = null;
		if (currentPage != null) {
			Map root = currentPage.getDbMap();
			if(root != null)
				value = (String)root.get(key);
		}
		return value;
	}

	/**
	 * The top page is removed only if it has an activity; a page without one stays on the stack
	 * and the call has no effect.
	 */
	public static void popPage() {
		if (pageStack != null && pageStack.size() > 0) {
			PageScreen item = (PageScreen) pageStack.lastElement();
			Activity activity = item.getActivity();
			if (activity != null) {
				activity.finish();
				pageStack.remove(item);
			}

		}
	}

	/**
	 * True only if the context is the top page's activity and that page also reports itself as
	 * loaded.
	 */
	public static boolean isCurrentActive(Context context) {
		PageScreen currentPage = getCurrentPage();
		if(currentPage == null)
			return false;
		else {
			return (currentPage.getActivity() != context) ? false : currentPage.isLoaded();
		}
	}

	/**
	 * Unlike popPage, this does not finish the activity; it only takes the page off the stack, and
	 * again only when an activity is set.
	 */
	public static void dropTopPage() {
		if (pageStack != null && pageStack.size() > 0) {
			PageScreen browserNode = (PageScreen) pageStack.lastElement();
			if (browserNode.getActivity() != null)
				pageStack.remove(browserNode);

		}
	}
	
	/**
	 * Requires a page on the stack. getCurrentPage returns null otherwise, and the call would
	 * throw NullPointerException. The same holds for setCurrentUrl.
	 */
	public static void setPageName(String pageName) {
		PageScreen browserNode = PageStackManager.getCurrentPage();
		browserNode.setUrl(pageName);
	}

	public static PageScreen getCurrentPage() {
		if (pageStack != null && pageStack.size() > 0)
			return (PageScreen) pageStack.lastElement();
		else
			return null;
	}

	public static void setCurrentUrl(String reqUrl) {
		PageScreen browserNode = PageStackManager.getCurrentPage();
		browserNode.setName(reqUrl);
	}

	public static Activity getCurrentActivity() {
		if (pageStack != null && pageStack.size() > 0) {
			PageScreen browserNode = (PageScreen) pageStack.lastElement();
			return browserNode.getActivity();
		} else {
			return null;
		}
	}

	/**
	 * Each pass finishes the top page's activity if there is one and removes that page, so the
	 * loop ends once the stack is empty.
	 */
	public static void finishAll() {
		if (pageStack != null) {
			PageScreen item = null;
			while ((item = PageStackManager.getCurrentPage()) != null
					&& pageStack.size() != 0) {
				Activity a = item.getActivity();
				if (a != null) {
					a.finish();
				}
				pageStack.remove(item);
			}
		}
	}

	/**
	 * When the page has no var map, a new empty map is returned but not stored on the page, so
	 * entries put into it are not kept. Returns null when there is no current page.
	 */
	public static Map getParams() {
		PageScreen currentPage = getCurrentPage();
		Map root = ((currentPage == null) ? null : currentPage.getVarMap());
		if (currentPage != null && root == null)
			root = new HashMap();
		return root;
	}
	
	public static View getCurrentView() {
		PageScreen currentPage = getCurrentPage();
		View currentView = ((currentPage == null) ? null : currentPage.getRootView());
		return currentView;
	}
	
	public static UiData getCurrentInfo() {
		PageScreen currentPage = getCurrentPage();
		UiData root = ((currentPage == null) ? null : currentPage.getUiData());
		return root;
	}
	
	public static String getCurrentName() {
		PageScreen currentPage = getCurrentPage();
		String root = ((currentPage == null) ? null : currentPage.getXml());
		return root;
	}
	
	public static RelativeLayout getCurrentTopLayout() {
		PageScreen currentPage = getCurrentPage();
		RelativeLayout root = ((currentPage == null) ? null : currentPage.getContentLayout());
		return root;
	}
	
	public static RelativeLayout getCurrentBottomLayout() {
		PageScreen currentPage = getCurrentPage();
		RelativeLayout root = ((currentPage == null) ? null : currentPage.getFooterLayout());
		return root;
	}
	
	public static LinearLayout getCurrentContentLayout() {
		PageScreen currentPage = getCurrentPage();
		LinearLayout root = ((currentPage == null) ? null : currentPage.getButtonLayout());
		return root;
	}
}
