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

/**
 * Renders an align element: either a justify row (first child left, last right, the rest centred)
 * or a plain horizontal row aligned by the align attribute.
 */
public final class AlignRenderer extends CellBuilder {


	private PageStackManager viewFactory;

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

		// Works on a copy because elements are removed as they are placed; the caller's child list
		// stays untouched.
		List copy = new ArrayList();
		for (int i = 0; i < next.size(); i++) {
			copy.add(next.get(i));
		}
		// With fewer than two children nothing is pinned to the edges; one child falls through to
		// the centred branch below.
		if (copy.size() >= 2) {
			PageElement elem1 = (PageElement) copy.get(0);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			LinearLayout l1_layout = new LinearLayout(context);
			CellBuilder builder1 = ElementFactory.create(context, elem1.getTagName());
			builder1.createData(elem1, null, l1_layout);
			((ViewGroup) view).addView(l1_layout, param1);
			// Removing the first element shifts the indexes, so the last element is read again
			// from the shortened list.
			copy.remove(0);

			PageElement elem_end = (PageElement) copy.get(copy.size() - 1);

			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			LinearLayout l2_layout = new LinearLayout(context);
			CellBuilder builder2 = ElementFactory.create(context, elem_end.getTagName());
			builder2.createData(elem_end, null, l2_layout);
			((ViewGroup) view).addView(l2_layout, param2);
			copy.remove(copy.size() - 1);
		}

		// More than one element left after trimming both ends recurses into a nested
		// RelativeLayout. Five children give left, right, then a centred group of three, which
		// again gives left, right and one centred element.
		if (copy.size() > 1) {
			RelativeLayout rel_layout = new RelativeLayout(context);
			layoutPair(copy, context, rel_layout);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param3.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) view).addView(rel_layout, param3);
		} else if (copy.size() == 1) {
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			PageElement m_elem = (PageElement) copy.get(0);

			LinearLayout m_layout = new LinearLayout(context);
			CellBuilder builder3 = ElementFactory.create(context, m_elem.getTagName());
			builder3.createData(m_elem, null, m_layout);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			((ViewGroup) view).addView(m_layout, param);
		}
	}

	@Override
	public final Object createData(PageElement elem, Map context,
			View layout) {
		if (elem != null && elem.getChildren() != null) {
			// Defaults apply only when the lookup throws; a missing key still yields null, which
			// the else branch below treats as left.
			String value = "left";
			try {
				value = (String) elem.getAttributes()
						.get("align");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String position = "bottom";
			try {
				position = (String) elem.getAttributes()
						.get("position");
			} catch (Exception e) {
			}

			// Justify goes into the content layout when the position is top, and otherwise into
			// the bottom layout. Only the top case changes the background.
			if ("justify".equals(value)) {
				RelativeLayout rel_layout = new RelativeLayout(this.context);
				this.layoutPair(elem.getChildren(), this.context, rel_layout);
				if (position != null && "top".equals(position)) {
					LinearLayout contentLayout = PageStackManager.getCurrentContentLayout();
					contentLayout.setBackgroundResource(R.drawable.navbar);
					contentLayout.setGravity(Gravity.CENTER_VERTICAL);
					contentLayout.addView(rel_layout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				} else {
					RelativeLayout bottomLayout = PageStackManager.getCurrentBottomLayout();
					bottomLayout.addView(rel_layout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}

			} else {
				
				
				LinearLayout lin_layout = new LinearLayout(this.context);
				lin_layout.setOrientation(LinearLayout.HORIZONTAL);

				if ("center".equals(value)) {
					lin_layout.setGravity(Gravity.CENTER_HORIZONTAL);
				} else if ("right".equals(value)) {
					lin_layout.setGravity(Gravity.RIGHT);
				} else {
					lin_layout.setGravity(Gravity.LEFT);
				}

				List list = elem.getChildren();
				for (int i = 0; i < list.size(); i++) {
					PageElement m_elem = (PageElement) list.get(i);
					CellBuilder builder = ElementFactory.create(this.context, m_elem.getTagName());
					builder.createData(m_elem, context, lin_layout);
				}
				
				//对于position为top的align需要特殊对待
				if("top".equals(position)){
					lin_layout.setOrientation(LinearLayout.VERTICAL);
					LinearLayout contentLayout = PageStackManager.getCurrentContentLayout();
					contentLayout.setBackgroundResource(R.drawable.toolbar_normal);
					contentLayout.setGravity(Gravity.CENTER_VERTICAL);
					contentLayout.addView(lin_layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				}else{
					RelativeLayout bottomLayout = PageStackManager.getCurrentBottomLayout();
					bottomLayout.setBackgroundResource(R.drawable.toolbar_normal);
					bottomLayout.addView(lin_layout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}

		}

		// The views are added as a side effect, so callers always get null.
		return null;
	}
}
