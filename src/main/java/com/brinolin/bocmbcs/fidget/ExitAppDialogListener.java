/*
 * Dialog button handler that ends the whole process with exit status 0, whichever button was
 * pressed.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class ExitAppDialogListener implements DialogInterface.OnClickListener {
    private UpdateCheckThread owner;

    ExitAppDialogListener(UpdateCheckThread activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
