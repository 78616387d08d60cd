package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

/**
 * Click handler that does nothing, so pressing its button only closes the dialog.
 */
final class NoOpDialogListener2 implements DialogInterface.OnClickListener {
    private ServiceGridItemClickListener host;

    NoOpDialogListener2(ServiceGridItemClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
