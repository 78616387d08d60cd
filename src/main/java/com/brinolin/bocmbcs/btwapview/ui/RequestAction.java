/*
 * Builds a Request from an element: href and method attributes set its URL and method. "postfield"
 * children become request parameters and "setvar" children become variables, each read from a
 * KeyValuePair that its handler returns. The caller's params map is attached unchanged as the db
 * map.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.KeyValuePair;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RequestAction extends CellBuilder {
	private NameValueHandler postFieldAction;
	private Context context;
	private VariableBinder setVarAction;

	public RequestAction(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object createData(PageElement element, Map params, View view) {
		if (element == null || element.getAttributes() == null) {
			return null;
		}
		Request request = new Request();
		Map attributes = element.getAttributes();
		for (Iterator iterator = attributes.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			if ("href".equals(entry.getKey())) {
				request.setUrl((String) entry.getValue());
			} else if ("method".equals(entry.getKey())) {
				request.setMethod((String) entry.getValue());
			}
		}

		Map paramsTemp = new HashMap();
		Map varMap = new HashMap();
		List children = element.getChildren();
		// Null pairs are skipped, and a later child with the same name overwrites the earlier
		// value. With no children, the request still gets empty parameter and variable maps.
		if (children != null && children.size() > 0) {
			for (int i = 0; i < children.size(); i++) {
				PageElement node = (PageElement) children.get(i);
				if (node == null) {
					continue;
				}
				if ("postfield".equals(node.getTagName())) {
					postFieldAction = new NameValueHandler();
					KeyValuePair pair = (KeyValuePair) postFieldAction
							.createData(node, params, view);
					if (pair != null) {
						paramsTemp.put(pair.getName(), pair.getValue());
					}
				} else if ("setvar".equals(node.getTagName())) {
					setVarAction = new VariableBinder(context);
					KeyValuePair pair = (KeyValuePair) setVarAction.createData(
							node, params, view);
					if (pair != null) {
						varMap.put(pair.getName(), pair.getValue());
					}
				}
			}
		}
		// A Request is always returned once the element has attributes, even if href or method are
		// absent.
		request.setDbMap(params);
		request.setParams(paramsTemp);
		request.setVarMap(varMap);
		return request;
	}
}
