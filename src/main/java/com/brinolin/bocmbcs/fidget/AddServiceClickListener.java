/*
 * Handles the add button on the service grid by showing a dialog built from the alert_button
 * layout. The dialog has three buttons, and each button's listener is given the dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brinolin.bocmbcs.R;

final class AddServiceClickListener implements View.OnClickListener {

    final BTCServiceGrid activity;

    AddServiceClickListener(BTCServiceGrid grid)
    {
        activity = grid;
    }

	@Override
	public final void onClick(View v) {
		AlertDialog serviceDialog = new AlertDialog.Builder(activity).create();
		// The content view is set after show(): AlertDialog installs its own layout when first
		// shown, and that would replace a view set before.
		serviceDialog.show();
		LayoutInflater layoutInf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainLayout = layoutInf.inflate(R.layout.alert_button, null);
		// The 20-pixel padding on all sides applies to the inflated layout, which then fills the
		// dialog window.
		mainLayout.setPadding(20, 20, 20,20);
		mainLayout.findViewById(R.id.fidgetButton).setOnClickListener(new OpenOrgListClickListener(this,serviceDialog));
		mainLayout.findViewById(R.id.orgButton).setOnClickListener(new DismissAndOpenOrgListListener(this, serviceDialog));
		mainLayout.findViewById(R.id.cancleButton).setOnClickListener(new CancelDialogListener(this, serviceDialog));
		serviceDialog.getWindow().setContentView(mainLayout);
	}
}
