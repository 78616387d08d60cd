/*
 * Handler for an empty tag: createData adds no view, reads none of its arguments and returns null,
 * so such elements render as nothing.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

/** 
 * 对应空标签,不做任何操作  
 */
public final class EmptyHandler extends CellBuilder {

	private Context context;  //上下文
	
	public EmptyHandler (Context context){
		this.context = context;
	}
	
	@Override
	public final Object createData(PageElement element, Map parameters, View container) {
		// do nothing
		return null;
	}
	
}
