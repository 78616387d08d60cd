/*
 * Item click listener for a result list. It looks up the clicked row's CellEntity by position, and
 * if that row has a request, builds the final request with PageHelper and starts loading it
 * through a new PageController. Both helpers are stored on the owning PageElementBuilder, and rows
 * without a request do nothing.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.model.CellEntity;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.List;

/**
 * 处理查询结果子菜单点击事件
 * 
 */
final class ResultItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * 结果集
	 */
	private final List listData;

	/**
	 * 存放父PageElementBuilder对象
	 */
	private PageElementBuilder outer;

	ResultItemClickListener(PageElementBuilder _this, List data) {
		this.outer = _this;
		this.listData = data;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,long id) {
		// position indexes listData directly, so the list must be in the adapter's row order.
		CellEntity pageCell = (CellEntity) (listData.get(position));
		Request cellRequest = pageCell.getRequest();
		// 在查询列表中点击某行数据
		if (null != cellRequest) {
			outer.textHelper = new PageHelper(outer.context);
			Request request = outer.textHelper.buildRequest(cellRequest);
			if (request != null) {
				// 调用外层类函数，进行Requet请求
				outer.clickHelper = new PageController(outer.context);
				outer.clickHelper.startLoading(request);
			}
		}
	}
}
