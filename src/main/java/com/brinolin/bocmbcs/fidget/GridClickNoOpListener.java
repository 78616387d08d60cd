/*
 * Dialog button handler with an empty click body, so a press starts no app action beyond the
 * dialog's own handling.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.DialogInterface;

final class GridClickNoOpListener implements DialogInterface.OnClickListener {
    private ServiceGridItemClickListener host;

    GridClickNoOpListener(ServiceGridItemClickListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
