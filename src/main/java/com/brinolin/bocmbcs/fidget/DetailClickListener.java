/*
 * Detail button handler for one row of the download list. It records the row index in
 * FidgetManager.pendingIndex and then starts loading that service's details.
 */
package com.brinolin.bocmbcs.fidget;

import android.view.View;

final class DetailClickListener implements View.OnClickListener {

	DetailClickListener(OrderListAdapter orderListAdapter, int position)
	{
		this.adapter = orderListAdapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// The index is written to shared static state before loading starts, so code reading
		// pendingIndex during the load sees this row.
		FidgetManager.pendingIndex = position;
		FidgetManager fidget = new FidgetManager();
		fidget.startLoadFidget(adapter.activity, position);
	}
	private OrderListAdapter adapter;
	private final int position;
}
