/*
 * Builds the content view of one tab from a PageElement. Each child is rendered by the builder
 * ElementFactory picks for its tag. ButtonNode children go into a single horizontal row, and
 * everything else goes into a vertical main layout. The button row is attached after the loop, so
 * it always ends up below the other children. The tab title passed in does not affect the result.
 * Children are built with null binding data.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;

public final class TabContentBuilder implements TabHost.TabContentFactory {
	private PageElement elements;
	private Context context;
	private NullElementRenderer host;

	public TabContentBuilder(
			NullElementRenderer host,
			Context context, PageElement elements) {

		this.host = host;
		this.context = context;
		this.elements = elements;
	}

	@Override
	public final View createTabContent(String title) {

		if (elements != null) {
			CellBuilder builder;
			PageElement element;
			LinearLayout mainLayout = new LinearLayout(context);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			List children = elements.getChildren();
			// Created at the first button and shared by all later buttons, so all buttons form one
			// row.
			LinearLayout rowLayout = null;
			boolean isPortal = false;
			for (int i = 0; i < children.size(); i++) {
				element = (PageElement) children.get(i);
				if (element != null) {
					builder = ElementFactory.create(
							context, element.getTag());

					if (builder instanceof ButtonNode) {
						if (rowLayout == null) {
							rowLayout = new LinearLayout(context);
							rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						}
						// True when a next sibling exists. A button that is not the last child is
						// drawn only if its next sibling is an "anchor". For example, in [button,
						// text] the button is skipped, while in [button, anchor] it is drawn.
						if ((i + 2) <= children.size()) {
							if ("anchor".equals(((PageElement) children
									.get(i + 1)).getTag())) {
								builder.createData(element, null, rowLayout);
								isPortal = true;
							} else {
								isPortal = false;
							}
						} else if (isPortal == true) {
							builder.createData(element, null, rowLayout);
							isPortal = false;
						} else {
							builder.createData(element, null, rowLayout);
						}
					} else {
						builder.createData(element, null, mainLayout);
					}
				}
			}

			if (rowLayout != null) {
				mainLayout.addView(rowLayout);
			}

			return mainLayout;
		} else {
			// With no element tree there is no view for this tab.
			return null;
		}
	}
}
