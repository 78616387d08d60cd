/*
 * Maps a markup element's tag name to a new CellBuilder that renders or handles that element.
 * Every call creates a fresh object, and nothing is cached or shared between calls. Callers such
 * as ButtonClickListener pass a child element's name and then branch on the type of builder they
 * get back.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;

public final class ElementFactory {

	/**
	 * Names must match exactly and case matters: every name here is lower case except "textNode".
	 */
	public static CellBuilder create(final Context context, final String element) {
		final CellBuilder item;

		// 根据元素名称创建对应的处理对象
		if ("p".equals(element)) {
			item = new ElementListRenderer(context);
		} else if ("br".equals(element)) {
			item = new EmptyHandler(context);
		} else if ("card".equals(element)) {
			item = new AlertDialogAction(context);
		} else if ("input".equals(element)) {
			item = new InputHandler(context);
		} else if ("toolbar".equals(element)) {
			item = new AlignRenderer(context);
		} else if ("select".equals(element)) {
			item = new SelectRenderer(context);
		} else if ("option".equals(element)) {
			item = new ViewCellBuilder(context);
		} else if ("segment".equals(element)) {
			item = new SegmentTab(context);
		} else if ("segmentcell".equals(element)) {
			item = new NullElementRenderer(context);
		} else if ("tableview".equals(element)) {
			item = new ChildrenNode(context);
		} else if ("anchor".equals(element)) {
			// "anchor" and "a" are distinct tags and get different builders.
			item = new ButtonNode(context);
		} else if ("menu".equals(element)) {
			item = new MenuRenderAction(context);
		} else if ("menuitem".equals(element)) {
			item = new MenuItemBuilder(context);
		} else if ("a".equals(element)) {
			item = new NavigationElementHandler(context);
		} else if ("loop".equals(element)) {
			item = new ListHandler(context);
		} else if ("if".equals(element)) {
			item = new ConditionNodeHandler(context);
		} else if ("cpinput".equals(element)) {
			// cpinput yields the button-row builder whose buttons are handled by
			// ButtonClickListener.
			item = new ButtonRowHandler(context);
		} else if ("nava".equals(element)) {
			item = new RightItemHandler(context);
		} else if ("actionsheet".equals(element)) {
			// ButtonClickListener treats actionsheet and function builders specially; for every
			// other builder it just calls createData.
			item = new ListDialogBuilder(context);
		} else if ("cell".equals(element)) {
			item = new PageElementBuilder(context);
		} else if ("close".equals(element)) {
			item = new AlertButtonHandler(context);
		} else if ("datacell".equals(element)) {
			// The builders for datacell, postfield and setinput are made without a context.
			item = new FormParamHandler();
		} else if ("function".equals(element)) {
			item = new DialogNodeHandler(context);
		} else if ("go".equals(element)) {
			item = new RequestAction(context);
		} else if ("page".equals(element)) {
			item = new TextNodeBuilder(context);
		} else if ("postfield".equals(element)) {
			item = new NameValueHandler();
		} else if ("pversion".equals(element)) {
			item = new VersionTag(context);
		} else if ("section".equals(element)) {
			item = new ContentViewBuilder(context);
		} else if ("sectionheaderview".equals(element)) {
			item = new ParagraphRenderer(context);
		} else if ("setinput".equals(element)) {
			item = new EmptyCellBuilder();
		} else if ("setvar".equals(element)) {
			item = new VariableBinder(context);
		} else if ("textNode".equals(element)) {
			item = new BTCTextNode(context);
		} else if ("version".equals(element)) {
			item = new VersionCheckAction(context);
		} else if ("param".equals(element)) {
			item = new PreferencesElementHandler(context);
		} else if ("img".equals(element)) {
			item = new ImageElementHandler(context);
		} else if ("font".equals(element)) {
			item = new FontNode(context);
		} else {
			// Any other name, including null, yields null.
			item = null;
		}
		return item;
	}
}
