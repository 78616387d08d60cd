/*
 * Opens the action tied to a button in a button row. The tapped button carries a PageElement as
 * its tag, and the first non-null child of that element goes to the builder ElementFactory picks
 * by the child's name. An action sheet gets a list dialog titled with the button's text, a
 * function node is shown directly, and any other builder runs createData with no data and no
 * parent view.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.Button;

import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.List;
import java.util.Map;

final class ButtonClickListener implements View.OnClickListener {

	private ButtonRowHandler handler;

	ButtonClickListener(ButtonRowHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {

		Button button = (Button) v;

		/**
		 * 返回 Activity->ui:cpinput->action[ui:actionsheet] 里边的数据
		 * 
		 */
		PageElement tag = (PageElement) v.getTag();

		Map<String, String> attrs = tag.getAttributes();
		String name = attrs.get("name");// 获取 name的信息
		// The name's hash code made non-negative is the view-id rule PageHelper and
		// SelectItemListener also use; a hash of -42 gives 42.
		int componentId = name.hashCode();
		if (componentId <= 0)
			componentId = -componentId;

		List<PageElement> children = tag.getChildren();
		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				PageElement child = children.get(i);
				if (child != null) {
					// 为 child 创建构建器
					CellBuilder item = ElementFactory.create(handler.context,
							child.getName());
					if (item instanceof ListDialogBuilder) {
						((ListDialogBuilder) item).showListDialog(child,
								componentId, button.getText().toString());
					} else if (item instanceof DialogNodeHandler) {
						((DialogNodeHandler) item).showNode(child,
								componentId);
					} else {
						item.createData(child, null, null);
					}
					// Only the first non-null child is acted on.
					break;
				}
			}
		}
	}
}
