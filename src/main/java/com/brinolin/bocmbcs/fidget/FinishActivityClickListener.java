/*
 * View click listener that finishes the BTCServiceHelpDes activity it was built with.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

/**
 * <p>
 * 关闭Activity点击监听类
 * <p/>
 */
final class FinishActivityClickListener implements View.OnClickListener {
	private BTCServiceHelpDes helpDesActivity;

	FinishActivityClickListener(final BTCServiceHelpDes host) {
		this.helpDesActivity = host;
	}

	@Override
	public final void onClick(View v) {
		helpDesActivity.finish();
	}
}
