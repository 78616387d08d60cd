/*
 * Confirm handler for FidgetManager's connection dialog. It dismisses the dialog and then marks
 * the dialog as cancelled on that manager.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {

	DialogConfirmListener(FidgetManager module) {
		manager = module;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.connectDialog.dismiss();
		FidgetManager.markDialogCancelled(manager);
	}
	private FidgetManager manager;
}
