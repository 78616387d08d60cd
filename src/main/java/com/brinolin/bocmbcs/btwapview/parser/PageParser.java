package com.brinolin.bocmbcs.btwapview.parser;

import android.util.Xml;

import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.UiData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 页面解析类：把页面 XML 解析为 PageElement 树
 */
public final class PageParser {

	public static final String TEXT_NODE = "textNode";

	/**
	 * 解析页面，空文本返回 null；根节点为列表中唯一的元素
	 */
	public final UiData parseXml(String xml) throws XmlPullParserException {
		if (xml == null || "".equals(xml)) {
			return null;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			// 页面中的前缀（如 ui:cpinput）不声明命名空间，按普通名字读取后去掉前缀
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(xml));
			LinkedList<PageElement> stack = new LinkedList<PageElement>();
			PageElement root = null;
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					PageElement element = new PageElement(name.substring(name.indexOf(':') + 1), null);
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						String attr = parser.getAttributeName(i);
						element.getAttributes().put(attr.substring(attr.indexOf(':') + 1), parser.getAttributeValue(i));
					}
					if (stack.isEmpty()) {
						root = element;
					} else {
						stack.getLast().getChildren().add(element);
					}
					stack.add(element);
				} else if (event == XmlPullParser.END_TAG) {
					stack.removeLast();
				} else if (event == XmlPullParser.TEXT && !stack.isEmpty()) {
					String text = parser.getText().trim();
					if (text.length() > 0) {
						stack.getLast().getChildren().add(new PageElement(TEXT_NODE, text));
					}
				}
			}
			if (root == null) {
				throw new XmlPullParserException("no root element");
			}
			List<PageElement> widgetList = new ArrayList<PageElement>();
			widgetList.add(root);
			return new UiData(widgetList, null, null, xml);
		} catch (IOException e) {
			throw new XmlPullParserException(e.getMessage());
		}
	}
}
