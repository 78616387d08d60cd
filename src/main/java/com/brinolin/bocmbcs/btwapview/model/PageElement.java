package com.brinolin.bocmbcs.btwapview.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面节点：元素或文本节点（标签名为 "textNode"）
 */
public final class PageElement {

	private String tagName;
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<PageElement> children = new ArrayList<PageElement>();
	private String text;

	public PageElement(String tagName, String text) {
		this.tagName = tagName;
		this.text = text;
	}

	public final Map<String, String> getAttributes() {
		return attributes;
	}

	public final void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public final List<PageElement> getChildren() {
		return children;
	}

	public final String getText() {
		return text;
	}

	public final String getTagName() {
		return tagName;
	}

	public final String getName() {
		return tagName;
	}

	public final String getTag() {
		return tagName;
	}

	@Override
	public final String toString() {
		return "PageElement [tagName=" + tagName + ", attributes=" + attributes + ", text=" + text + "]";
	}
}
