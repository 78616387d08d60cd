/*
 * Click listener that dismisses the dialog passed to its constructor whenever the view it is set
 * on is clicked.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

final class CheckListCancelListener implements View.OnClickListener {
	
	private final Dialog dialog;
	
	private DialogNodeHandler host;
	
	CheckListCancelListener(DialogNodeHandler host, Dialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}
    
	public final void onClick(View view) {
		dialog.dismiss();
	}
	
}
