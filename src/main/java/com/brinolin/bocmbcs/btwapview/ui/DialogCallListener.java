/*
 * Dialog button handler that sets the shared proceed flag and then places a phone call to the
 * service number.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class DialogCallListener
  implements DialogInterface.OnClickListener
{
  private AlertDialogAction host;

  DialogCallListener(AlertDialogAction host)
  {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Set before the call starts, so the flag is true even if the activity launch fails.
    if (!Constants.canProceed)
      Constants.canProceed = true;
    // ACTION_CALL dials at once and needs the call-phone permission.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(Constants.SERVICE_TEL_URI));
    this.host.context.startActivity(intent);
  }
}
