/*
 * Renders a segment element as a TabHost with one tab per "segmentcell" child. Each tab is titled
 * by the child's "title" attribute and filled by a TabContentBuilder wrapping a fresh
 * NullElementRenderer. After the tabs are added, every tab button is set to 45 px high and the
 * selected tab's content is recorded as the page's current view, so id lookups search it. A
 * TabChangeListener keeps that view and the bound variables in step on later switches, and the tab
 * host is added to the given view, which must be a ViewGroup.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SegmentTab extends CellBuilder {

	/**
	 * Package-visible so TabChangeListener can build a VariableBinder with it.
	 */
	Context context;

	private PageStackManager utils;

	private NullElementRenderer cellNode;

	public SegmentTab(Context context) {
		this.context = context;
		this.utils = PageStackManager.getInstance();
	}

	public Object createData(PageElement element,
			Map dbMap, View view) {

		TabHost tabHost = (TabHost) LayoutInflater.from(context).inflate(
				R.layout.tab, null);

		// setup() is required before addTab when a TabHost is inflated outside a TabActivity.
		tabHost.setup();

		List<PageElement> segmentCells = element.getChildren();
		int count = segmentCells.size();
		if (segmentCells == null || count == 0) {
			// With no children, no tab host is attached and null is returned.
			return null;
		} else {

			List<TabHost.TabSpec> listTabspec = new ArrayList<TabHost.TabSpec>();
			for (int i = 0; i < count; i++) {
				PageElement segmentCell = segmentCells.get(i);
				if (segmentCell != null) {
					if ("segmentcell".equals(segmentCell.getName())) {

						cellNode = new NullElementRenderer(context);

						TabHost.TabSpec newTabSpec = null;

						String title = "";
						Map<String, String> cellAttributes = segmentCell.getAttributes();
						String itemTitle = cellAttributes.get("title");
						if (itemTitle != null) {
							title = itemTitle;
						}

						// The "onpick" attribute is the tab tag. If it is missing, the tab's index is
						// the tag, since a tag must not be null.
						String id = cellAttributes.get("onpick");
						newTabSpec = tabHost.newTabSpec(id != null ? id : String.valueOf(i)).setIndicator(title)
								.setContent(new TabContentBuilder(cellNode,context,segmentCell));

						listTabspec.add(newTabSpec);
						tabHost.addTab(newTabSpec);
					}
				}
			}

			FrameLayout frameLayout = tabHost.getTabContentView();

			// The first tab added becomes the current one, so its content becomes the current
			// view.
			int i = tabHost.getCurrentTab();

			TabWidget w = tabHost.getTabWidget();
			int childCount = w.getChildCount();
			for (int m = 0; m < childCount; m++) {
				View ch = w.getChildAt(m);
				ViewGroup.LayoutParams param = ch.getLayoutParams();
				int _padding = 45;
				param.height = _padding;
			}
			utils.setCurrentView(frameLayout.getChildAt(i));

			tabHost.setOnTabChangedListener(new TabChangeListener(SegmentTab.this,tabHost));

			((ViewGroup) view).addView(tabHost);

			// true signals that the segment was rendered.
			return true;

		}
	}

}
