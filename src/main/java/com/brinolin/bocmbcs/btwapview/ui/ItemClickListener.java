/*
 * Handles a tap on a menu row. It reads the row's map from items at the tapped position and, when
 * that map holds a "go" Request, builds the request through a new PageHelper and starts a load
 * with a new PageController; both objects are stored on the host MenuRenderAction.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.SignalStrengthListener;

import java.util.List;
import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final List items;

	private MenuRenderAction host;

	ItemClickListener(MenuRenderAction host, List items) {
		this.host = host;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long rowid) {

		SignalStrengthListener signalListener = SignalStrengthListener
				.getInstance();

		// A reported strength of 6 or below only shows a warning; the load below still goes ahead.
		if (signalListener.getSignalStrength() <= 6) {
			Toast.makeText(host.context, R.string.SignalStrength_low,
					Toast.LENGTH_LONG).show();
		}

		// The position indexes items directly, so items must be in the same order as the adapter's
		// rows.
		Map item = (Map) items.get(position);

		Request link = (Request) item.get("go");

		if (link != null) {
			host.textHelper = new PageHelper(host.context);

			final Request request = host.textHelper.buildRequest(link);

			host.helper = new PageController(host.context);
			host.helper.startLoading(request);
		}
	}


}
