/*
 * Builds nothing for an element: createData ignores its arguments, adds no view to parent and
 * returns null, and the stored context is never read.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

public final class NullElementRenderer extends CellBuilder
{
	private Context context = null;
	
	public NullElementRenderer(Context context) {
		this.context = context;
	}

	@Override
	public Object createData(PageElement element, Map dict,
			View parent) {
		return null;
	}

}
