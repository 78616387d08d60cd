/*
 * Handles a click on a confirm button. It sets the shared Constants.canProceed flag, closes the
 * controller's app dialog if it is showing, and marks the controller busy.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class ConfirmDialogClickListener implements View.OnClickListener 
{
    private PageController controller;
    
    ConfirmDialogClickListener(PageController controller) 
    {
        this.controller = controller;
    }
    
    @Override
    public void onClick(View v) 
    {
    	Constants.canProceed = true;
        Dialog dialog = controller.app.getDialog();
        if (null != dialog && dialog.isShowing()) 
        {
            dialog.dismiss();
        }
        // A load task that finishes later sees busy already set. It then clears the flag and drops
        // its page instead of delivering it.
        controller.busy = true;
    }
}
