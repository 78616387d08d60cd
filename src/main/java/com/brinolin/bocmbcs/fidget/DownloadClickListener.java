/*
 * Download button handler for one row of the download list. The row reaches FidgetManager only
 * through pendingIndex.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener
{

	DownloadClickListener(OrderListAdapter orderListAdapter, int position)
	{
		this.adapter = orderListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		FidgetManager.pendingIndex = position;
		FidgetManager fidget = new FidgetManager();
		// The row is carried by pendingIndex, set just above; the index argument is -1.
		fidget.startDownloadFidget(adapter.activity, -1);
	}
	private OrderListAdapter adapter;
	private final int position;
}
