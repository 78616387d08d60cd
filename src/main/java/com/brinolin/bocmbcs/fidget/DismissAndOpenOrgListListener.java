/*
 * Click handler that closes the given popup, sets FidgetManager's mode, then opens the service
 * organisation list screen from the parent's activity.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

final class DismissAndOpenOrgListListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private AddServiceClickListener parent;

    DismissAndOpenOrgListListener(AddServiceClickListener orgListDisplayPage, AlertDialog popup) {
        this.parent = orgListDisplayPage;
        this.dialog = popup;
    }

    @Override
    public final void onClick(View source) {
        this.dialog.dismiss();
        // The mode is set to -1 before startActivity, so it is already in place when the list
        // screen is launched.
        FidgetManager.setMode(-1);
        Intent intent = new Intent();
        intent.setClass(this.parent.activity, BTCServiceOrgList.class);
        this.parent.activity.startActivity(intent);
    }
}
