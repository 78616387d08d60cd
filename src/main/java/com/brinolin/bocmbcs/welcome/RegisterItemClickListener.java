/*
 * Opens the login page of a tapped entry. It reads login_url from BTCRegisterActivity.registerList
 * at the clicked position and sends a post request with an empty parameter map through
 * PageController.startSyncing.
 */
package com.brinolin.bocmbcs.welcome;

import android.view.View;
import android.widget.AdapterView;

import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.btwapview.ui.PageController;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册点击事件
 */
final class RegisterItemClickListener implements AdapterView.OnItemClickListener {
	private BTCRegisterActivity activity;

	RegisterItemClickListener(BTCRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		String url = (String) ((Map) BTCRegisterActivity.registerList
				.get(position)).get("login_url");
		Request request = new Request("post", url,
				new HashMap());
		new PageController(activity).startSyncing(request);
	}
}
