/*
 * Renders font elements and collects text from inline markup. createData reads color and size,
 * defaulting to black and 15, then branches on the number of children. With one child, or several
 * under a font that has a color, each child handled by BTCTextNode is drawn with that color and
 * size. Under a colorless font with several children, a text child absorbs the following text and
 * nested font children into one string, recording each nested font's offset, and the result is
 * drawn through renderRichText. buildTextSpans and collectText walk children the same way and
 * return their joined text, the former with span maps for fonts, links and images.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @see 节点解析器：处理 font 标签的构建器
 *      <p>
 *      <p>
 *      说明：处理 size、color 属性，其余属性未作处理</p>
 */
public final class FontNode extends CellBuilder {

	// 文本格式化工具
	private PageHelper textFormatter;

	// 上下文
	private Context context;

	public FontNode(Context context) {
		this.context = context;
	}

	/**
	 * Only textNode children count, and each overwrites the label, so the last one wins; for
	 * example, textNode "a ", then b, then textNode " c" leaves "c".
	 */
	public static Map buildFontMap(PageElement fontNode) {
		Map fontMap = new HashMap();
		List<PageElement> children = fontNode.getChildren();
		for (int i = 0; i < children.size(); i++) {
			PageElement child = children.get(i);
			if (child.getName().equals("textNode")) {
				String text = child.getText();
				fontMap.put(Constants.KEY_LABEL_A_TEXT, text.trim());
			}
		}
		// The color is stored under fontcolor even when the attribute is absent, as null.
		fontMap.put("fontcolor", (String) fontNode.getAttributes().get("color"));
		fontMap.put(Constants.KEY_LABEL_FLAG, "font");
		return fontMap;
	}

	// 当字体font的时候，实现font类型标签的实现
	@SuppressWarnings("unchecked")
	@Override
	public final Object createData(PageElement pageElement, Map varMap,
			View root) {
		if (pageElement != null) {
			Map attributes = pageElement.getAttributes();
			String sizeStr = null;
			String colorStr = null;
			// Only color and size are read; other attributes are ignored, and the attribute map
			// must not be null.
			for (Map.Entry entry : (Set<Map.Entry>) attributes.entrySet()) {
				if ("color".equals(entry.getKey())) {
					colorStr = (String) entry.getValue();
				} else {
					if ("size".equals(entry.getKey())) {
						sizeStr = (String) entry.getValue();
					}
				}
			}
			int colorNum = Color.BLACK;
			int sizeNum = 15;

			// Both values share one try: an unknown color name throws before size is parsed, so
			// size stays 15 even if it is valid; a bad size keeps the color already parsed.
			try {
				if ((colorStr == null) || (colorStr.length() == 0)) {
					colorNum = Color.BLACK;
				} else {
					colorNum = Color.parseColor(colorStr);
				}
				if ((sizeStr == null) || (sizeStr.length() == 0)) {
					sizeNum = 15;
				} else {
					sizeNum = Integer.parseInt(sizeStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取font标签中的所有子节点
			List<PageElement> children = pageElement.getChildren();
			// children must be non-null here; zero children render nothing, and a single child not
			// handled by BTCTextNode renders itself without the font's color or size.
			if (children.size() == 1) {
				PageElement child = (PageElement) children.get(0);
				CellBuilder builder = ElementFactory.create(context,
						child.getName());
				if (builder instanceof BTCTextNode) {
					new BTCTextNode(context).addSizedText(child, root, colorNum,
							sizeNum);
				}else{
					builder.createData(child, varMap, root);
				}
			} else if ((children.size() > 1) && (colorStr == null)) {
				// 指定了多个子节点，而且font本身无color属性
				for (int i = 0; i < children.size(); i++) {
					PageElement child = (PageElement) children.get(i);
					if (child != null) {
						CellBuilder builder = ElementFactory.create(context,
								child.getName());
						if (builder instanceof BTCTextNode) {
							// Example: textNode "Pay ", a font holding "10", textNode " now", then
							// an a element give text "Pay10now", since each piece is trimmed, and
							// one span with start 3 and size 2; the a element stops the merge and
							// is rendered on the next outer pass.
							String text = child.getText().trim();
							String sub = null;
							List<Map> fontList = new ArrayList();
							// 合并后续的文本节点和 font 节点，遇到其他节点时停止
							while (i + 2 <= children.size()) {
								// The loop runs only while a next child exists; each absorbed
								// child advances i, so the outer loop resumes after the last
								// merged child.
								PageElement span = (PageElement) children.get(i + 1);
								if ("textNode".equals(span.getName())) {
									text = new StringBuilder(String
											.valueOf(text))
											.append(span.getText().trim())
											.toString();
									// The replacement covers the whole string built so far, but it
									// runs only when a following text node is merged.
									text = text.replace("&nbsp;",
											" ");
									i++;
									continue;
								}
								if ("font".equals(span.getName())) {
									FontNode nestedFont = new FontNode(context);
									Map<String, String> subMap = new HashMap<String, String>();
									subMap.put(Constants.KEY_START,
											text.length() + "");
									subMap.put(Constants.KEY_LABEL_FLAG, "font");
									int start = text.length();
									sub = nestedFont.collectText(span,
											varMap, root);
									text = new StringBuilder(String.valueOf(text))
											.append(sub).toString();
									int end = text.length();
									subMap.put(
											"size",
											(end - Integer.parseInt(subMap.get(Constants.KEY_START)))
													+ "");
									// The nested font's color goes into its span only when present
									// and non-empty; otherwise the span map has no color key.
									if ((span.getAttributes().get("color") != null)
											&& (!"".equals(span.getAttributes().get(
													"color")))) {
										subMap.put("color", (String) span
												.getAttributes().get("color"));
									}
									fontList.add(subMap);
									i++;
								} else {
									break;
								}
							}
							// Empty merged text draws nothing.
							if (text.length() > 0) {
								((BTCTextNode) builder).renderRichText(text, fontList, root, (String) attributes.get("fontcolor"));
							}
						} else {
							builder.createData(child, varMap,
									root);
						}
					}
				}
			} else if ((children.size() > 1) && (colorStr != null)) {
				// With a font color set, each text child is drawn separately with that color and
				// size, and nothing is merged.
				for (int i = 0; i < children.size(); i++) {
					PageElement child = (PageElement) children.get(i);
					if (child != null) {
						CellBuilder builder = ElementFactory.create(context,
								child.getName());
						if (builder instanceof BTCTextNode) {
							new BTCTextNode(context).addSizedText(child, root, colorNum, sizeNum);
						}else{
							builder.createData(child, varMap, root);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 将span拼到一个text中,并记录各个span的位置信息
	 * 
	 * @param startPos
	 * @param pageElement
	 * @param varMap
	 * @param root
	 */
	public final Map buildTextSpans(int startPos, PageElement pageElement, Map varMap,
			View root) {
		// Returns the joined text under text and the span maps under KEY_A_AND_IMG_MAP_LIST; every
		// start is an offset into that text plus startPos.
		List<Map> spans = new ArrayList<Map>();
		List<PageElement> elements = pageElement.getChildren();
		String color = (String) pageElement.getAttributes().get("color");
		String text = "";
		for (int i = 0; i < elements.size(); i++) {
			PageElement e = elements.get(i);
			CellBuilder builder = ElementFactory.create(context, e.getName());
			String subText = null;
			if (builder instanceof FontNode) {
				FontNode fn = new FontNode(context);
				Map subMap = new HashMap();
				// Font span starts are shifted by startPos, as link and image starts below.
				subMap.put(Constants.KEY_START, (text.length() + startPos) + "");
				subMap.put(Constants.KEY_LABEL_FLAG, "font");
				subText = fn.collectText(e, varMap,root);
				text = new StringBuilder(String.valueOf(text))
						.append(subText).toString();
				// Both end and start include startPos, so size is just the nested text's length;
				// for example, startPos 5, text "ab", then a nested font holding "xyz" give start
				// 7 and size 3.
				subMap.put("size",
						(text.length() + startPos - Integer.parseInt((String) subMap.get(Constants.KEY_START)))
								+ "");
				if ((e.getAttributes().get("color") != null)
						&& (!"".equals(e.getAttributes().get("color")))) {
					subMap.put("color", (String) e.getAttributes().get("color"));
				}
				spans.add(subMap);
			} else if (builder instanceof BTCTextNode) {
				textFormatter = new PageHelper(context);
				String t = e.getText().trim();
				text = new StringBuilder(String.valueOf(text)).append(t)
						.toString();
			} else if (builder instanceof EmptyHandler) {
				// Children handled by EmptyHandler become a line break in the joined text.
				text = new StringBuilder(String.valueOf(text)).append("\n")
						.toString();
			} else if (builder instanceof NavigationElementHandler) {
				new NavigationElementHandler(context);
				// A link is preceded by one space and its start is taken after it; for example,
				// "Go" followed by a link "here" gives "Go here" with start 3 plus startPos.
				text = new StringBuilder(String.valueOf(text))
						.append(" ").toString();
				Map aLinkMap = NavigationElementHandler.parseAnchor(e);
				aLinkMap.put(Constants.KEY_START, (text.length() + startPos) + "");
				// The link span takes the color of the enclosing element, not its own.
				aLinkMap.put("color", color);
				subText = (String) aLinkMap.get(Constants.KEY_LABEL_A_TEXT);
				text = new StringBuilder(String.valueOf(text)).append(subText)
						.toString();
				spans.add(aLinkMap);
			} else if (builder instanceof ImageElementHandler) {
				new ImageElementHandler(context);
				// The image span is the element's attribute map with flag img, label SEPARATOR and
				// start added; SEPARATOR is also appended to the text, giving ImageSpanCallback
				// characters to cover.
				Map imgMap = e.getAttributes();
				imgMap.put(Constants.KEY_LABEL_FLAG, "img");
				imgMap.put(Constants.KEY_LABEL_A_TEXT, Constants.SEPARATOR);
				imgMap.put(Constants.KEY_START, (text.length() + startPos) + "");
				subText = Constants.SEPARATOR;
				text = new StringBuilder(String.valueOf(text)).append(subText)
						.toString();
				spans.add(imgMap);
			} else {
				// Any other child draws itself into root and adds no text.
				builder.createData(e, varMap, root);
			}
		}
		Map map = new HashMap();
		map.put("text", text);
		map.put(Constants.KEY_A_AND_IMG_MAP_LIST, spans);
		return map;
	}

	public final String collectText(PageElement pageElement, Map varMap,
			View root) {
		// Like buildTextSpans, but it keeps only trimmed text-node text and line breaks; nested
		// fonts, links and images go to their own builders' createData instead of becoming text.
		List<PageElement> es = pageElement.getChildren();
		String text = "";
		for (int i = 0; i < es.size(); i++) {
			PageElement e = (PageElement) es.get(i);
			CellBuilder builder = ElementFactory.create(context, e.getName());
			if (builder instanceof BTCTextNode) {
				textFormatter = new PageHelper(context);
				String t = e.getText().trim();
				text = new StringBuilder(String.valueOf(text)).append(t)
						.toString();
			} else if (builder instanceof EmptyHandler) {
				text = new StringBuilder(String.valueOf(text)).append("\n")
						.toString();
			} else {
				builder.createData(e, varMap, root);
			}
		}
		return text;
	}
}
