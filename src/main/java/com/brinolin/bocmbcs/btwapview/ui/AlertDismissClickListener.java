/*
 * Dismisses the dialog passed at construction whenever the view it is attached to is clicked;
 * nothing else happens on click.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

final class AlertDismissClickListener implements View.OnClickListener {
	private final Dialog dialog;
	private AlertButtonHandler node;
	
	AlertDismissClickListener(AlertButtonHandler alertButtonHandler, Dialog dialog) {
		node = alertButtonHandler;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
