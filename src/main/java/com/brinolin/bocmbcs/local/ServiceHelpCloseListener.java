/*
 * Click handler that closes the service help screen by finishing the activity passed to its
 * constructor.
 */
package com.brinolin.bocmbcs.local;

import android.view.View;

final class ServiceHelpCloseListener implements View.OnClickListener {

	private BTCServiceHelpActivity serviceHelpActivity;
	
	ServiceHelpCloseListener(BTCServiceHelpActivity activity) {
		serviceHelpActivity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		serviceHelpActivity.finish();
	}
}
