/*
 * Closes the register screen from its title-bar back button, then pops the top page off
 * PageStackManager, the page BTCRegisterActivity pushed in onCreate.
 */
package com.brinolin.bocmbcs.welcome;

import android.view.View;

import com.brinolin.bocmbcs.btwapview.ui.PageStackManager;

/**
 * 返回按钮点击事件类
 */
final class BackClickListener implements View.OnClickListener {
	private BTCRegisterActivity activity;

	BackClickListener(BTCRegisterActivity biz) {
		activity = biz;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
		PageStackManager uiManager = PageStackManager.getInstance();
		PageStackManager.popPage();
	}
}
