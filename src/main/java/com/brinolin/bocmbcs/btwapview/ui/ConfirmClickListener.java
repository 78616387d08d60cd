package com.brinolin.bocmbcs.btwapview.ui;

import android.content.DialogInterface;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

final class ConfirmClickListener
  implements DialogInterface.OnClickListener
{
  private AlertDialogAction host;

  ConfirmClickListener(AlertDialogAction paramAlertDialogAction)
  {
    this.host = paramAlertDialogAction;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (!Constants.canProceed)
      Constants.canProceed = true;
  }
}
