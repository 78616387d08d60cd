/*
 * Makes the welcome activity's static passwordLayout visible; since it changes a view, it must run
 * on the UI thread.
 */
package com.brinolin.bocmbcs.fidget;

import android.widget.LinearLayout;

import com.brinolin.bocmbcs.welcome.BTCWelcomeActivity;

/**
 * <p>
 * 欢迎页面显示线程
 * <p/>
 */
final class WelcomeViewShowRunnable implements Runnable {
	private UpdateCheckThread welcomeHost;

	WelcomeViewShowRunnable(final UpdateCheckThread host) {
		welcomeHost = host;
	}

	@Override
	public final void run() {
		BTCWelcomeActivity.passwordLayout.setVisibility(LinearLayout.VISIBLE);
	}
}
