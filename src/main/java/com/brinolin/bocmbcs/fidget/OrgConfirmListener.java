/*
 * Confirm handler that starts downloading the service at the stored position, using the grid
 * activity held by the owning listener.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class OrgConfirmListener implements DialogInterface.OnClickListener 
{

	OrgConfirmListener(ServiceGridItemClickListener grid, int position)
	{
		this.owner = grid;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FidgetManager fidget = new FidgetManager();
		fidget.startDownloadFidget(owner.grid, position);
	}
	private ServiceGridItemClickListener owner;
	private final int position;
}
