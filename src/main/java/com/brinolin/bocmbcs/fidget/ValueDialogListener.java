/*
 * Dialog button handler that holds one integer; each press starts a FidgetManager download for it
 * on the host grid.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class ValueDialogListener implements DialogInterface.OnClickListener {
    private ServiceGridItemClickListener host;
    private final int value;

    ValueDialogListener(ServiceGridItemClickListener host, int value) {
        this.host = host;
        // The value is final, so every press passes the same number to startDownloadFidget.
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FidgetManager fidgetLauncher = new FidgetManager();
        fidgetLauncher.startDownloadFidget(this.host.grid, this.value);
    }
}
