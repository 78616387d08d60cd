/*
 * Dialog button that calls FidgetManager.deleteFidget with the grid and its menuGrid, both taken
 * from the ServiceGridItemLongClickListener host.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * <p>
 * 重新加载监听类
 * <p/>
 */
final class RetryLoadClickListener implements DialogInterface.OnClickListener {
	private ServiceGridItemLongClickListener orgHolder;

	RetryLoadClickListener(final ServiceGridItemLongClickListener host) {
		this.orgHolder = host;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		FidgetManager.deleteFidget(orgHolder.grid, orgHolder.grid.menuGrid);
	}
}
