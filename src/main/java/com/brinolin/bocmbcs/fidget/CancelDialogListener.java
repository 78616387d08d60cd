/*
 * Cancel button listener for the add-service dialog; it dismisses that dialog and does nothing
 * else.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener
{

    CancelDialogListener(AddServiceClickListener addserviceclicklistener, AlertDialog alertdialog)
    {
        owner = addserviceclicklistener;
        dialog = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }

    private final AlertDialog dialog;
    private AddServiceClickListener owner;
}
