package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

/**
 * Dialog button that re-enables proceeding and places a phone call to the service number.
 */
final class DialogCallListener
  implements DialogInterface.OnClickListener
{
  private AlertDialogAction host;

  DialogCallListener(AlertDialogAction paramAlertDialogAction)
  {
    this.host = paramAlertDialogAction;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (!Constants.canProceed)
      Constants.canProceed = true;
    // ACTION_CALL dials immediately, so the app needs the call-phone permission or startActivity
    // throws.
    Intent localIntent = new Intent("android.intent.action.CALL", Uri.parse(Constants.SERVICE_TEL_URI));
    this.host.context.startActivity(localIntent);
  }
}
