/*
 * Turns each direct child tagged "p" into a black, left-aligned TextView appended to the given
 * layout, showing the trimmed text of that child's first child.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 段落标签处理器
 * </p>
 * 
 */

public final class ParagraphRenderer extends CellBuilder {

	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 
	 * 构造
	 * 
	 * @param context
	 */
	public ParagraphRenderer(Context context) {
		this.context = context;
	}

	/**
	 * 创建数据的方法
	 */

	@Override
	@SuppressWarnings("unchecked")
	public final Object createData(PageElement elem, Map map,
			View layout) {

		// Null entries and children with other tags are skipped; the method returns null in every
		// case.
		if ((elem != null) && (elem.getChildren() != null)) {
			final List list = elem.getChildren();
			for (int i = 0; i < list.size(); i++) {
				final PageElement child = (PageElement) list.get(i);
				if ((child != null)
						&& ("p".equals(child.getTagName()))) {

					final TextView tv = new TextView(this.context);
					String content = "";
					try {
						// Any failure here, such as a p element with no children or a null text,
						// is printed and leaves the empty string, so the TextView is still added.
						content = ((PageElement) child.getChildren().get(0)).getText()
								.trim();
					} catch (Exception e) {
						e.printStackTrace();
					}

					tv.setText(content);
					tv.setGravity(Gravity.LEFT);
					tv.setTextColor(this.context.getResources().getColor(R.color.black));
					((ViewGroup) layout).addView(tv);
				}
			}
		}
		return null;
	}
}
