package com.brinolin.bocmbcs.fidget;

import android.view.View;

/**
 * <p>
 * 帮助重新尝试点击监听类
 * <p/>
 */
final class HelpDesRetryClickListener implements View.OnClickListener {
	private BTCServiceHelpDes helpDesActivity;

	HelpDesRetryClickListener(final BTCServiceHelpDes host) {
		this.helpDesActivity = host;
	}

	@Override
	public final void onClick(final View v) {
		// Each click starts a new download through a fresh FidgetManager, with request type -2.
		new FidgetManager().startDownloadFidget(helpDesActivity, -2);
	}
}
