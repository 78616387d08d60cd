/*
 * Dismisses the host's progress dialog on any message. For what 1 it shows an alert dialog listing
 * host.pageAdapter with a cancel button, and for what 2 it shows the HTTP exception string through
 * the host's dialogHelper. Other codes only dismiss the progress dialog.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brinolin.bocmbcs.R;

final class PickerDialogHandler extends Handler {

	private DialogNodeHandler host;

	PickerDialogHandler(DialogNodeHandler dialog) {
		super();
		this.host = dialog;
	}

	@Override
	public final void handleMessage(Message message) {
		if ((host.progressDialog != null) && (host.progressDialog.isShowing())) {
			host.progressDialog.dismiss();
		}
		switch (message.what) {
		case 1:
			LayoutInflater inflater = LayoutInflater.from(host.context);
			View dialogView = inflater.inflate(R.layout.alert_dialog2,
					null);
			ListView view = (ListView) dialogView.findViewById(R.id.lists);
			view.setCacheColorHint(host.context.getResources().getColor(R.color.tou));
			view.setAdapter(host.pageAdapter);
			view.setVerticalScrollBarEnabled(false);
			view.setFastScrollEnabled(true);

			AlertDialog.Builder dialog = new AlertDialog.Builder(host.context);
			dialog.setTitle(R.string.phoneList).setIcon(
					android.R.drawable.ic_menu_more).setView(dialogView)
					.setNegativeButton(R.string.cancle, null);
			AlertDialog dialog2 = dialog.create();
			// The adapter is given the dialog before it is shown.
			host.pageAdapter.setDialog(dialog2);
			dialog2.show();
			break;
		case 2:
			String msg = host.context.getResources().getString(R.string.httpException);
			host.dialogHelper.showAlert(msg);
			break;
		}
	}
}
