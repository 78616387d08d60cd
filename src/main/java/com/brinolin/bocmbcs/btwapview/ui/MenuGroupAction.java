/*
 * Turns a "menugroup" element into a map for the group cover flow. The src attribute's file name
 * is mapped to a drawable id under KEY_MENU_GROUP_SRC, and each "menuitem" child becomes cell
 * data, all stored in one list under KEY_MENU_GROUP_MENU_ITEMS.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuGroupAction extends CellBuilder {
	private Context context;

	public MenuGroupAction(Context context) {
		this.context = context;
	}

	@Override
	public Object createData(PageElement node, Map params, View view) {
		Map menuGroup = new HashMap();
		Map attributes = node.getAttributes();
		String src = (String) attributes.get("src");
		// 在此根据PageElement中的图片文件名出来相应的id
		if ("huoqizhuanzhang.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC,
					R.drawable.huoqizhuanzhang);
		} else if ("dingqizhuanzhang.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC,
					R.drawable.dingqizhuanzhang);
		} else if ("zhudongshoukuan.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC,
					R.drawable.zhudongshoukuan);
		} else if ("zhuanzhangguanli.png".equals(src)) {
			menuGroup
					.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.zhuanzhangguanli);
		} else if ("licaizhanghu.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.licaizhanghu);
		} else if ("licaichanpinjiaoyi.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC,
					R.drawable.chanpinlicaijiaoyi);
		} else if ("jiaoyizhuangkuangchaxun.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC,
					R.drawable.jiaoyizhuangkuangchaxun);
		} else if ("tongzhicunkuan.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.tongzhicunkuan);
		} else if ("jiaoyixianeguanli.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.jiaoyixianeguanli);
		} else if ("xieyichaxunyuweihu.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.xieyichaxunyuweihu);
		} else if ("huikuanbishutaocan.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.huikuanbishutaocan);
		} else if ("mimahuikuan.png".equals(src)) {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.mimahuikuan);
		} else {
			menuGroup.put(Constants.KEY_MENU_GROUP_SRC, R.drawable.moren2);
		}
		List menuItems = new ArrayList();
		List list = node.getChildren();
		// Only "menuitem" children are kept, in document order; other tags are skipped, so a group
		// with none of them gets an empty list.
		for (int i = 0; i < list.size(); i++) {
			PageElement child = (PageElement) list.get(i);
			if ("menuitem".equals(child.getTagName())) {
				MenuItemBuilder menuItemRenderAction = new MenuItemBuilder(
						context);
				Object cellData = menuItemRenderAction.buildCellData(
						child, view);
				menuItems.add(cellData);
			}
		}
		menuGroup.put(Constants.KEY_MENU_GROUP_MENU_ITEMS, menuItems);
		return menuGroup;
	}
}
