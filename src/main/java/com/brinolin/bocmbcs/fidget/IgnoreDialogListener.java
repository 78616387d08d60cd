/*
 * Dialog button handler that ignores the press; nothing happens beyond what the dialog itself
 * does.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class IgnoreDialogListener implements DialogInterface.OnClickListener {
    private ServiceGridItemClickListener host;

    IgnoreDialogListener(ServiceGridItemClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
