/*
 * List adapter backed by the static FidgetManager.remoteFidgets list. Each row shows a service
 * name, plus detail and download buttons whose listeners capture the row position. The list is
 * read on every call, so changes to it show up on the next layout.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

public final class OrderListAdapter extends BaseAdapter {

	public OrderListAdapter(BTCServiceDonwloadList list, Context context) {
		activity = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return FidgetManager.remoteFidgets.size();
	}

	@Override
	public final Object getItem(int position) {
		// No item object or stable id is offered; rows rely on position alone.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row gets
		// fresh listeners for its own position.
		View view = inflater.inflate(R.layout.order_list_item, null);
		TextView text = (TextView) view.findViewById(R.id.textCity);
		text.setText(((FidgetInfo) FidgetManager.remoteFidgets.get(position)).getFname());
		Button detail = (Button) view.findViewById(R.id.ButtonDetail);
		detail.setOnClickListener(new DetailClickListener(this, position));
		Button download = (Button) view.findViewById(R.id.ButtonDownload);
		download.setOnClickListener(new DownloadClickListener(this, position));
		return view;
	}

	/**
	 * Package-visible so the row listeners can pass this activity to FidgetManager.
	 */
	final BTCServiceDonwloadList activity;
	private LayoutInflater inflater;
}
