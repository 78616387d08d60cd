/*
 * Dialog button handler with an empty body; AlertDialog closes the dialog on its own when the
 * button is pressed.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	NoOpDialogListener(ServiceGridItemLongClickListener serviceGridItemLongClickListener) {
		owner = serviceGridItemLongClickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

	private ServiceGridItemLongClickListener owner;
}
