/*
 * Renders an align element's children into either the current page's content layout or its bottom
 * layout. With align "justify" the children go through layoutPair, which pins the first child to
 * the left and the last to the right inside a RelativeLayout, then nests the rest recursively in a
 * centred RelativeLayout. Any other align value builds one horizontal LinearLayout whose gravity
 * follows that value. Each child is drawn by the CellBuilder that ElementFactory returns for its
 * tag name. A position of "top" sends the result to PageStackManager's current content layout; any
 * other value, or none, sends it to the current bottom layout.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AlignRenderer extends CellBuilder {


	private PageStackManager viewFactory;

	/**
	 * Used to create every view and child builder in createData; layoutPair takes its context as a
	 * parameter instead.
	 */
	private Context context;

	public AlignRenderer(Context context) {
		this.context = context;
		viewFactory = PageStackManager.getInstance();
	}

	/**
	 * Places the first element at the left edge and the last at the right
	 * edge, then lays out the remaining elements centred in between.
	 * 
	 * @param next
	 * @param context
	 * @param view
	 */
	private void layoutPair(List next, Context context, View view) {

		// Works on a copy because the removals below would otherwise shrink the caller's list,
		// which in createData is the element's own child list.
		List copy = new ArrayList();
		for (int i = 0; i < next.size(); i++) {
			copy.add(next.get(i));
		}
		// Example: children A B C D E put A on the left and E on the right, leaving B C D. The
		// recursive call then lays these out as B left, D right and C centred, all inside the
		// middle area.
		if (copy.size() >= 2) {
			PageElement firstElement = (PageElement) copy.get(0);
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			LinearLayout leftLayout = new LinearLayout(context);
			CellBuilder leftBuilder = ElementFactory.create(context, firstElement.getTagName());
			leftBuilder.createData(firstElement, null, leftLayout);
			((ViewGroup) view).addView(leftLayout, leftParams);
			// The first element is removed before the last is read, so the last index comes from
			// the shortened copy. With exactly two children the copy ends up empty and nothing is
			// centred.
			copy.remove(0);

			PageElement lastElement = (PageElement) copy.get(copy.size() - 1);

			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			LinearLayout rightLayout = new LinearLayout(context);
			CellBuilder rightBuilder = ElementFactory.create(context, lastElement.getTagName());
			rightBuilder.createData(lastElement, null, rightLayout);
			((ViewGroup) view).addView(rightLayout, rightParams);
			copy.remove(copy.size() - 1);
		}

		// Two or more leftovers recurse, and each level strips one element from each end. A single
		// leftover, including the only child of a one-element list, is centred directly; an empty
		// copy adds nothing.
		if (copy.size() > 1) {
			RelativeLayout centerLayout = new RelativeLayout(context);
			layoutPair(copy, context, centerLayout);
			RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) view).addView(centerLayout, centerParams);
		} else if (copy.size() == 1) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			PageElement middleElement = (PageElement) copy.get(0);

			LinearLayout middleLayout = new LinearLayout(context);
			CellBuilder middleBuilder = ElementFactory.create(context, middleElement.getTagName());
			middleBuilder.createData(middleElement, null, middleLayout);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) view).addView(middleLayout, param);
		}
	}

	@Override
	public final Object createData(PageElement elem, Map map,
			View layout) {
		// An element without children renders nothing, and null is returned in every case.
		if (elem != null && elem.getChildren() != null) {
			// This default survives only if reading the attributes throws. A missing align key
			// yields null, which falls through to the left-gravity branch below.
			String value = "left";
			try {
				value = (String) elem.getAttributes()
						.get("align");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing position key yields null, which, like any value other than "top", selects
			// the bottom layout.
			String position = "bottom";
			try {
				position = (String) elem.getAttributes()
						.get("position");
			} catch (Exception e) {
			}

			if ("justify".equals(value)) {
				RelativeLayout centerLayout = new RelativeLayout(this.context);
				// Children in justify mode are built with a null map, whereas the row mode below
				// passes the caller's map on.
				this.layoutPair(elem.getChildren(), this.context, centerLayout);
				if (position != null && "top".equals(position)) {
					LinearLayout contentLayout = PageStackManager.getCurrentContentLayout();
					contentLayout.setBackgroundResource(R.drawable.navbar);
					contentLayout.setGravity(Gravity.CENTER_VERTICAL);
					contentLayout.addView(centerLayout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					RelativeLayout bottomLayout = PageStackManager.getCurrentBottomLayout();
					bottomLayout.addView(centerLayout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}

			} else {
				
				
				LinearLayout rowLayout = new LinearLayout(this.context);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);

				if ("center".equals(value)) {
					rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				} else if ("right".equals(value)) {
					rowLayout.setGravity(Gravity.RIGHT);
				} else {
					rowLayout.setGravity(Gravity.LEFT);
				}

				List list = elem.getChildren();
				for (int i = 0; i < list.size(); i++) {
					PageElement child = (PageElement) list.get(i);
					CellBuilder builder = ElementFactory.create(this.context, child.getTagName());
					builder.createData(child, map, rowLayout);
				}
				
				//对于position为top的align需要特殊对待
				if("top".equals(position)){
					// Orientation switches to vertical only after the children have been added, so
					// a top-positioned align stacks them; the gravity set above still applies.
					rowLayout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout contentLayout = PageStackManager.getCurrentContentLayout();
					contentLayout.setBackgroundResource(R.drawable.toolbar_normal);
					contentLayout.setGravity(Gravity.CENTER_VERTICAL);
					contentLayout.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}else{
					// The bottom row also gives the bottom layout the toolbar background, which
					// the justify branch leaves unchanged.
					RelativeLayout bottomLayout = PageStackManager.getCurrentBottomLayout();
					bottomLayout.setBackgroundResource(R.drawable.toolbar_normal);
					bottomLayout.addView(rowLayout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}

		}

		return null;
	}
}
