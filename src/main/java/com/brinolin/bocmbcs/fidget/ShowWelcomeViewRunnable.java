/*
 * Runnable that makes the welcome screen's static password layout visible. Because it changes a
 * view, it must run on the main thread, for example when posted through a handler.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

final class ShowWelcomeViewRunnable implements Runnable {

	ShowWelcomeViewRunnable(UpdateCheckThread updateCheckThread) {
		owner = updateCheckThread;
	}

	@Override
	public final void run() {
		BTCWelcomeActivity.passwordLayout.setVisibility(View.VISIBLE);
	}

	private UpdateCheckThread owner;
}
