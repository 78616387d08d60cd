/*
 * Renders a menu element according to its type attribute. "full" builds a three-column GridView,
 * "list" builds a striped ListView, and "group" builds a CoverFlow of menu groups with a ListView
 * beneath it showing the items of one group. Any other type adds nothing. createData always
 * returns null. In the group layout, bindGroupList rebinds the shared menuList field and requires
 * buildGroupMenu to have created it and added it to the view.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.widget.CoverFlow;
import com.brinolin.bocmbcs.widget.ReflectionImageAdapter;
import com.brinolin.bocmbcs.widget.StripedSimpleAdapter;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuRenderAction extends CellBuilder {
	Context context;
	PageController helper;
	PageHelper textHelper;
	private MenuItemBuilder menuItemAction;
	private ConditionNodeHandler ifAction;
	private ListView menuList;

	public MenuRenderAction(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object createData(PageElement element, Map varMap,
			View attachView) {
		Map attributes = element.getAttributes();
		if (attributes == null) {
			return null;
		}
		// Grid cells come from "menuitem" and "if" children; null maps and other tags are skipped.
		if ("full".equals(attributes.get("type"))) {
			if (element == null || element.getChildren() == null) {
				return null;
			}
			List children = element.getChildren();
			GridView grid = new GridView(context);
			ArrayList items = new ArrayList();
			for (int i = 0; i < children.size(); i++) {
				PageElement node = (PageElement) children.get(i);
				if (node == null) {
					continue;
				}
				if ("menuitem".equals(node.getTagName())) {
					menuItemAction = new MenuItemBuilder(context);
					HashMap map = (HashMap) menuItemAction.buildMenuEntry(node);
					if (map != null) {
						items.add(map);
					}
				} else if ("if".equals(node.getTagName())) {
					ifAction = new ConditionNodeHandler(context);
					HashMap map = (HashMap) ifAction.buildMenu(node, context);
					if (map != null) {
						items.add(map);
					}
				}
			}
			// The grid binds the "picture" and "name" keys, so the maps from buildMenuEntry and
			// buildMenu must use those keys.
			SimpleAdapter adapter = new SimpleAdapter(context, items,
					R.layout.menuitem, new String[] { "picture", "name" },
					new int[] { R.id.ItemImage, R.id.ItemText });
			grid.setAdapter(adapter);
			grid.setNumColumns(3);
			grid.setPadding(0, 0, 0, 0);
			grid.setVerticalScrollBarEnabled(false);
			grid.setOnItemClickListener(new RequestItemClickListener(this, items));
			int itemCount = adapter.getCount();
			// The grid is given a fixed height of 130dp for each row, with the row count rounded
			// up. For example, 7 items give 7 / 3 = 2, plus 1 for the remainder, so 3 rows or
			// 390dp; this stops a grid nested in a scrolling page from collapsing.
			int rows = itemCount / 3;
			rows = rows + (adapter.getCount() % 3 == 0 ? 0 : 1);
			int gridHeight = Math
					.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 130, context
									.getResources().getDisplayMetrics()));
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, gridHeight * rows);
			((ViewGroup) attachView).addView(grid, params);
		} else if ("list".equals(attributes.get("type"))) {
			buildListMenu(element, attachView);
		} else if ("group".equals(attributes.get("type"))) {
			buildGroupMenu(element, attachView);
		}
		return null;
	}

	private void buildGroupMenu(PageElement element, View attachView) {
		List groups = null;
		List children = element.getChildren();
		groups = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			PageElement node = (PageElement) children.get(i);
			// Non-"menugroup" children are ignored, and each group map comes from MenuGroupAction.
			if ("menugroup".equals(node.getTagName())) {
				MenuGroupAction menuGroupRenderAction = new MenuGroupAction(
						context);
				Map group = (Map) menuGroupRenderAction.createData(node, null,
						attachView);
				groups.add(group);
			}
		}
		CoverFlow coverFlow = new CoverFlow(context);
		ReflectionImageAdapter adapter = new ReflectionImageAdapter(context,
				groups);
		coverFlow.bindAdapter(adapter);
		if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			coverFlow.setSpacing(-45);
		} else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			coverFlow.setSpacing(-45);
		}
		coverFlow.setCallbackDuringFling(false);
		coverFlow.setOnItemSelectedListener(new MenuGroupSelectionListener(this, adapter, groups,
				attachView));
		((ViewGroup) attachView).addView(coverFlow);

		menuList = new ListView(context);
		((ViewGroup) attachView).addView(menuList);
		// The list starts by showing the items of the first group.
		List menuItems = (List) ((Map) groups.get(0))
				.get(Constants.KEY_MENU_GROUP_MENU_ITEMS);
		bindGroupList(menuItems, attachView);
		// Because % binds tighter than -, this is 1073741823 minus (1073741823 % size). With 4
		// groups that gives 1073741820, a multiple of the group count, so the position's remainder
		// is 0 and matches groups.get(0), whose items were just bound.
		coverFlow.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
				% groups.size());
	}

	/**
	 * Rebinds menuList to the given items using the "src" and "display" keys. updateViewLayout
	 * requires menuList to be a child of attachView already, which buildGroupMenu ensures before
	 * its first call.
	 */
	void bindGroupList(List menuItems, View attachView) {
		SimpleAdapter adapter = new SimpleAdapter(context, menuItems,
				R.layout.list_items_cell_input, new String[] { "src",
						"display" }, new int[] { R.id.image,
						R.id.ItemCellDisplay });
		menuList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		menuList.setOnItemClickListener(new GoItemClickListener(this, menuItems));
		Drawable divider = context.getResources().getDrawable(
				R.drawable.devider);
		menuList.setDivider(divider);

		textHelper = new PageHelper(context);
		ViewGroup.LayoutParams layoutParams = PageHelper.createListLayoutParams(menuList);
		((ViewGroup) attachView).updateViewLayout(menuList, layoutParams);
	}

	@SuppressWarnings("unchecked")
	private void buildListMenu(PageElement element, View attachView) {
		if (element == null || element.getChildren() == null) {
			return;
		}
		List children = element.getChildren();
		ListView menuListView = new ListView(context);
		menuListView.setBackgroundResource(R.drawable.background3);
		menuListView.setCacheColorHint(context.getResources().getColor(R.color.tou));
		menuListView.setPadding(15, 10, 15, 10);
		List items = new ArrayList();
		for (int i = 0; i < children.size(); i++) {
			PageElement node = (PageElement) children.get(i);
			if ("menuitem".equals(node.getTagName())) {
				menuItemAction = new MenuItemBuilder(context);
				Object map = menuItemAction.buildCellData(node, attachView);
				items.add(map);
			} else if ("if".equals(node.getTagName())) {
				ifAction = new ConditionNodeHandler(context);
				// An "if" child adds its items after those before it.
				items.addAll(ifAction.buildMenuList(node, (Map) null,
						attachView, context));
			}
		}
		// Each row shows only the "display" value. The height is set after the adapter so that
		// setListViewHeight can size the list from the rows it will show.
		StripedSimpleAdapter stripedSimpleAdapter = new StripedSimpleAdapter(
				context, items, R.layout.list_items_cell,
				new String[] { "display" }, new int[] { R.id.ItemCellDisplay });
		menuListView.setDivider(null);
		menuListView.setAdapter(stripedSimpleAdapter);
		textHelper = new PageHelper(context);
		textHelper.setListViewHeight(menuListView);
		menuListView.setOnItemClickListener(new ItemClickListener(this, items));
		((ViewGroup) attachView).addView(menuListView);
	}
}
