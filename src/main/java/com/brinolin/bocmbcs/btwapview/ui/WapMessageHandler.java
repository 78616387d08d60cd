/*
 * Runs on the Looper of the thread that created it and turns the controller's result codes into UI
 * actions. Codes 1 and 100 show an alert with the httpException or httpCannotFind string through
 * the controller's dialog helper. Code 123 renders the carried UiData only while the controller's
 * context is still the active page, and code 10 marks the application inactive and renders the
 * UiData without that check. Other codes, and a null UiData, do nothing.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.os.Handler;
import android.os.Message;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.UiData;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

final class WapMessageHandler extends Handler {

	private PageController controller;

	WapMessageHandler(PageController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = "";
		switch (msg.what) {
		case 1:
			message = controller.context.getResources().getString(R.string.httpException);
			controller.dialogHelper.showAlert(message);
			break;
			
		case 100:
			message = controller.context.getResources().getString(R.string.httpCannotFind);
			controller.dialogHelper.showAlert(message);
			break;
		case 123:
			final UiData uiData = (UiData) msg.obj;
			if (uiData != null) {
				PageStackManager factory = PageStackManager.getInstance();
				// 如果页面还是当前界面,界面直接更新,否则不更新，
				if (factory.isCurrentActive(controller.context)) {
					controller.renderPage(uiData);
				}
			}
			break;
		case 10:
			// LoginRunnable sends this code with the page loaded by its login post; the
			// application reference is refreshed and marked inactive before rendering.
			controller.app = (BTCCMWApplication) controller.context
			.getApplicationContext();
			controller.app.setActive(false);

			final UiData data = (UiData) msg.obj;
			if (data != null) {
				controller.renderPage(data);
			}
			break;

		default:
			break;
		}
	}

}
