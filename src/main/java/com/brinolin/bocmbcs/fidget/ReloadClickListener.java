/*
 * Dialog button that dismisses the manager's connect dialog and then calls
 * FidgetManager.markDialogCancelled for that manager.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 重新加载监听类
 * <p/>
 */
final class ReloadClickListener implements DialogInterface.OnClickListener {
	private FidgetManager fidgetManager;

	ReloadClickListener(final FidgetManager host) {
		this.fidgetManager = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		fidgetManager.connectDialog.dismiss();
		FidgetManager.markDialogCancelled(fidgetManager);
	}
}
