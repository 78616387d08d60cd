/*
 * Result of PageLoader.loadPage, fixed at construction: the page's child widgets, and two maps
 * keyed by each select element's "item" and "count" attributes holding its Cursor and its row
 * count as text. Both maps are null when the page has no sql elements.
 */
package com.brinolin.bocmbcs.btwapview.model;

import java.util.List;
import java.util.Map;

public final class UiData {
	private Map cursorMap;
	private List widgetList;
	private String xml;
	private Map countMap;

	public UiData(List widgetList, Map cursorMap, Map countMap, String xml) {
		this.widgetList = widgetList;
		this.cursorMap = cursorMap;
		this.xml = xml;
		this.countMap = countMap;
	}

	public final Map getCountMap() {
		return countMap;
	}

	public final String getXml() {
		return xml;
	}

	public final List getWidgetList() {
		return widgetList;
	}

	public final Map getCursorMap() {
		return cursorMap;
	}

	@Override
	public final String toString() {
		return "BTCUiData [cursorMap=" + cursorMap + ", widgetList=" + widgetList + ", xml=" + xml + "]";
	}

}
