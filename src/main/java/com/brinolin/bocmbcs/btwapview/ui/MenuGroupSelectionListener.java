/*
 * Reacts to a selection in the menu-group widget by looking up the selected group's menu item list
 * and asking the owning MenuRenderAction to bind it into the stored view.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.widget.ReflectionImageAdapter;
import com.brinolin.bocmbcs.btwapview.constants.Constants;

import java.util.List;
import java.util.Map;

final class MenuGroupSelectionListener implements AdapterView.OnItemSelectedListener {
	private final View view;

	private final ReflectionImageAdapter adapter;

	private final List items;

	private MenuRenderAction owner;

	MenuGroupSelectionListener(MenuRenderAction owner, ReflectionImageAdapter adapter, List items,
			View view) {
		this.owner = owner;
		this.adapter = adapter;
		this.items = items;
		this.view = view;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View selectedView, int position,
			long id) {
		// The adapter's item id, not the raw position, is the index into items, so every id the
		// adapter returns must be a valid index there. The cast to int drops the upper bits of the
		// long.
		int index = (int) adapter.getItemId(position);
		Map item = (Map) items.get(index);
		List groupList = (List) item.get(Constants.KEY_MENU_GROUP_MENU_ITEMS);
		owner.bindGroupList(groupList, view);
	}

	/**
	 * Clearing the selection leaves the list bound to the previously selected group.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {

	}
}
