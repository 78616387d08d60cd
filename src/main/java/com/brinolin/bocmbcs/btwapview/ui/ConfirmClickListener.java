/*
 * Dialog button handler that only sets the shared proceed flag to true.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private AlertDialogAction host;

  ConfirmClickListener(AlertDialogAction host)
  {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The flag is static, so every screen that reads it sees the change.
    if (!Constants.canProceed)
      Constants.canProceed = true;
  }
}
