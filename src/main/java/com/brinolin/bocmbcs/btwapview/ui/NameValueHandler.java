/*
 * Turns an element's name and value attributes into a KeyValuePair; an element with no attribute
 * map yields null, and a missing attribute becomes a null half of the pair.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.KeyValuePair;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.Map;

public final class NameValueHandler extends CellBuilder {

	@Override
	public final Object createData(PageElement anElement, Map dataStore, View view) {
		Map attrs = anElement.getAttributes();
		if (attrs == null) {
			return null;
		}
		KeyValuePair pair = new KeyValuePair((String) attrs.get("name"),
				(String) attrs.get("value"));
		return pair;
	}
}
