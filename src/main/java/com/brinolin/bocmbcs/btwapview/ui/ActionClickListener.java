package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.model.Request;

/**
 * 设置操作。
 * 
 */
final class ActionClickListener implements View.OnClickListener {

	private final Dialog dialog;

	private ButtonNode node;

	ActionClickListener(ButtonNode node, Dialog dialog) {
		this.node = node;
		// The alert dialog that holds the button; it is closed before the request is sent.
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Request req = (Request) v.getTag();
		if (req != null) {

			String url = req.getUrl();
			// url is compared with "" before the null test, which is still safe because equals
			// accepts null.
			if ("".equals(url) || url == null) {
				dialog.dismiss();
				return;
			}

			dialog.dismiss();
			Request newreq = node.textFormatter.buildRequest(req);
			node.clickHandler.startLoading(newreq);
		}
	}
}
