/*
 * Turns a content page element into Android views inside the given parent view. createData reads
 * the type attribute of the first "cell" child: for "view" it renders children into a padded,
 * boxed vertical layout, and otherwise it falls back to buildSections. Each child gets a builder
 * from ElementFactory by tag. PageElementBuilder children are gathered as cell data and shown as
 * one list. ListHandler children add their cells to that list. Any other child draws itself
 * straight into the parent.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.CellEntity;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The context given to the constructor is the one every view built here is created with.
 */
public final class ContentViewBuilder extends CellBuilder {
	/**
	 * Replaced by a new PageElementBuilder each time buildSections finds at least one cell, so it
	 * holds only the last list shown.
	 */
	private PageElementBuilder childRenderer;
	private Context context;

	public ContentViewBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Header pass first, then cells, so any section title views sit above the list appended at the
	 * end.
	 */
	private void buildSections(PageElement element, Map hash, View currentView,
			Context context) {

		Map elementAttributes = element.getAttributes();
		List children = element.getChildren();

		// The section title comes from the parent element, not from the header child, so each
		// "sectionheaderview" child adds another copy of the same title.
		String title = (String) elementAttributes.get("title");
		for (int i = 0; i < children.size(); i++) {
			PageElement child = (PageElement) children.get(i);
			if (child != null) {
				// Both null and "" titles are skipped; a header child with no usable title adds
				// nothing.
				if ("sectionheaderview".equals(child.getTag()) && title != null && !""
						.equals(title)) {
					TextView t = new TextView(context);
					t.setText(title);
					t.setGravity(Gravity.LEFT);
					t.setTextColor(context.getResources().getColor(R.color.black));
					((ViewGroup) currentView).addView(t);
				}
			}
		}

		// Cells from all list-producing children go into one list in child order; for example a
		// PageElementBuilder child followed by a ListHandler child yielding two cells gives three
		// cells.
		List cells = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			PageElement child = (PageElement) children.get(i);
			if (child != null) {
				CellBuilder invoker = ElementFactory.create(context, child
						.getTag());
				if (invoker instanceof PageElementBuilder) {
					cells.add((CellEntity) invoker.createData(child, hash,
							currentView));
				} else if (invoker instanceof ListHandler) {

					// These cells follow those of earlier siblings.
					cells.addAll(ListHandler.buildCells(child, currentView,
							context));

				} else {
					// Builders that are neither kind render at once, so they appear before the
					// combined list, which is added only after the loop.
					invoker.createData(child, hash, currentView);
				}
			}
		}
		// With no cells, no list view is created and childRenderer keeps its previous value.
		if (cells.size() > 0) {

			childRenderer = new PageElementBuilder(context);
			childRenderer.showListView(cells, currentView);

		}

	}

	/**
	 * Always returns null; the result is the views added to currentView, not a data object.
	 */
	@Override
	public final Object createData(PageElement element, Map bindingData,
			View currentView) {
		// Without children there is nothing to inspect, and nothing is drawn.
		if (element == null || element.getChildren() == null) {
			return null;
		}
		List children = element.getChildren();

		// Starts as "" so that a page with no "cell" child takes the buildSections path.
		String cellType = "";
		for (int i = 0; i < children.size(); i++) {
			PageElement child = (PageElement) children.get(i);
			if (child != null) {
				if ("cell".equals(child.getTag())) {
					// If reading the attributes throws, the error is printed and the search moves
					// on to the next child. Only a successful read stops the loop.
					try {
						cellType = (String) child.getAttributes().get("type");
						break;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}
		// A null or missing type also fails this test and goes to buildSections.
		if ("view".equals(cellType)) {
			Context context;
			TextView title;
			LinearLayout linearLayout;

			context = this.context;

			linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundResource(
					R.drawable.background3);
			linearLayout.setPadding(15, 15, 15, 15);

			// The title TextView goes into currentView, not into the boxed layout, so it shows
			// above the box.
			String titleText = (String) element.getAttributes().get(
					"title");
			if (titleText != null) {
				titleText = titleText.trim();
				title = new TextView(context);
				title.setText(titleText);
				title.setTextColor(Color.BLACK);
				title.setTextSize(15);
				((ViewGroup) currentView).addView(title);
			}

			// Only PageElementBuilder children are drawn inside the box. Other builders add to
			// currentView, which places them between the title and the box, because the box is
			// attached after this loop.
			for (int i = 0; i < children.size(); i++) {
				PageElement child = (PageElement) children.get(i);
				if (child != null) {

					CellBuilder invoker = ElementFactory.create(
							context, child.getTag());
					if (invoker instanceof PageElementBuilder) {
						PageElementBuilder.renderChildren(child,
								bindingData, linearLayout, context);

					} else {
						invoker
								.createData(child, bindingData, currentView);
					}
				}

			}

			((ViewGroup) currentView).addView(linearLayout);
		} else {

			buildSections(element, bindingData, currentView, this.context);

		}

		return null;
	}

}
