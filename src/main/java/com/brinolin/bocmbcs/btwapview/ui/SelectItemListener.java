/*
 * Applies a choice picked from a list dialog. The item map's "id" names, as a decimal view id, the
 * EditText to fill, and its "value" is the text written there. An optional "setinputName" map
 * fills further EditTexts, each found by the non-negative hash of its name, with their paired
 * values.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.util.Map;
import java.util.Set;

final class SelectItemListener implements AdapterView.OnItemClickListener {

	private final ListAdapter adapter;

	private final Dialog dialog;
	private DialogNodeHandler node;

	SelectItemListener(DialogNodeHandler node, ListAdapter adapter, Dialog dialog) {
		this.node = node;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) adapter.getItem(position);
		EditText tv = (EditText) PageStackManager.getCurrentActivity()
				.findViewById(Integer.parseInt((String) m.get("id")));
		tv.setText((String) m.get("value"));

		if (m.get("setinputName") != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>) m.get("setinputName");
			if (map != null) {
				Set<Map.Entry<String, String>> entries = map
						.entrySet();
				for (Map.Entry<String, String> entry : entries) {
					if (entry != null && entry.getKey() != null) {
						String key = entry.getKey();// name信息
						String value = entry.getValue();

						// A name hashing to -7 targets view id 7, the same rule
						// ButtonClickListener and PageHelper use.
						int idOfComponent = key.hashCode();
						if (idOfComponent <= 0)
							idOfComponent = -idOfComponent;
						tv = (EditText) PageStackManager
								.getCurrentActivity().findViewById(
										idOfComponent);
						tv.setText(value);
					}
				}
			}
		}

		// The dialog closes only after every field is set.
		dialog.dismiss();
	}
}
