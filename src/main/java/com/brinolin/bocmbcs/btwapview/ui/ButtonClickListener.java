package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.Button;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

/**
 * Handles a "cpinput" button: only the first non-null child element is acted on, and it targets
 * the input named by the "name" attribute.
 */
final class ButtonClickListener implements View.OnClickListener {

	private ButtonRowHandler handler;

	ButtonClickListener(ButtonRowHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {

		Button view_b = (Button) v;

		/**
		 * 返回 Activity->ui:cpinput->action[ui:actionsheet] 里边的数据
		 * 
		 */
		PageElement tag = (PageElement) v.getTag();

		Map<String, String> attrs = tag.getAttributes();
		String onpick = attrs.get("name");// 获取 name的信息
		// The target view id comes from the name's hashCode, made non-negative.
		int idOfComponentId = onpick.hashCode();
		if (idOfComponentId <= 0)
			idOfComponentId = -idOfComponentId;

		List<PageElement> l = tag.getChildren();
		if (l != null) {
			for (int i = 0; i < l.size(); i++) {
				PageElement temp_node = l.get(i);
				if (temp_node != null) {
					// 对 temp_node 再进行创造
					CellBuilder item = ElementFactory.create(handler.context,
							temp_node.getName());
					if (item instanceof ListDialogBuilder) {
						((ListDialogBuilder) item).showListDialog(temp_node,
								idOfComponentId, view_b.getText().toString());
					} else if (item instanceof DialogNodeHandler) {
						((DialogNodeHandler) item).showNode(temp_node,
								idOfComponentId);
					} else {
						// A null builder, from an unknown element name, throws here.
						item.createData(temp_node, null, null);
					}
					break;
				}
			}
		}
	}
}
