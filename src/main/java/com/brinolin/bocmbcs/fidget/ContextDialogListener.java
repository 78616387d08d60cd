/*
 * Dialog button handler that starts an update check through a new FidgetManager on every press,
 * whichever button was chosen.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.content.DialogInterface;

final class ContextDialogListener implements DialogInterface.OnClickListener {
    private ServiceGridItemClickListener host;

    ContextDialogListener(ServiceGridItemClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FidgetManager launcher = new FidgetManager();
        // The cast only succeeds if the host's grid is a Context at runtime.
        Context ctx = (Context) this.host.grid;
        launcher.startCheckUpdate(ctx);
    }
}
