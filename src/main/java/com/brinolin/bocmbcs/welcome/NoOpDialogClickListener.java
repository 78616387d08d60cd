/*
 * Dialog button handler that does nothing on click. The dialog's own behaviour alone decides what
 * follows.
 */
package com.brinolin.bocmbcs.welcome;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	private BTCMainActivity activity;

	NoOpDialogClickListener(final BTCMainActivity activity_) {
		this.activity = activity_;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
