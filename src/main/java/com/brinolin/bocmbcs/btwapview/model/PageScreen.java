/*
 * Holds the state of one displayed screen. The activity, its UiData and the content, footer and
 * button layouts are fixed when it is built. The url, name, page xml, root view and variable and
 * database maps are filled in later through setters. A loaded flag records that the screen has
 * been loaded once.
 */
package com.brinolin.bocmbcs.btwapview.model;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * 对应界面的对象。
 */
public final class PageScreen {
	
	private String url;// 对应加载后界面的对应的url
	private String name;// 对应加载后界面的名称
	private String xml;// 页面xml
	private View rootView;// 页面返回rootView
	private Activity activity;
	private UiData uiData;
	private Map varMap; // 局部变量
	private Map dbMap;
	/**
	 * Starts false in the constructor; markLoaded only sets it to true and nothing in this class
	 * resets it.
	 */
	private boolean loaded;
	private RelativeLayout contentLayout;
	private RelativeLayout footerLayout;
	private LinearLayout buttonLayout;
	
	/**
	 * Url, name, xml, root view and both maps stay null until their setters run.
	 */
	public PageScreen(Activity activity, UiData uiData, RelativeLayout contentLayout,
			RelativeLayout footerLayout, LinearLayout buttonLayout) {
		loaded = false;
		this.activity = activity;
		this.uiData = uiData;
		this.contentLayout = contentLayout;
		this.footerLayout = footerLayout;
		this.buttonLayout = buttonLayout;
	}

	public final void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public final void setXml(String xml) {
		this.xml = xml;
	}

	public final void setVarMap(Map varMap) {
		this.varMap = varMap;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final void markLoaded() {
		this.loaded = true;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setDbMap(Map dbMap) {
		this.dbMap = dbMap;
	}

	public final Activity getActivity() {
		return activity;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final View getRootView() {
		return rootView;
	}

	public final Map getVarMap() {
		return varMap;
	}

	public final String getXml() {
		return xml;
	}

	public final Map getDbMap() {
		return dbMap;
	}

	public final UiData getUiData() {
		return uiData;
	}

	public final RelativeLayout getContentLayout() {
		return contentLayout;
	}

	public final RelativeLayout getFooterLayout() {
		return footerLayout;
	}

	public final LinearLayout getButtonLayout() {
		return buttonLayout;
	}

}
