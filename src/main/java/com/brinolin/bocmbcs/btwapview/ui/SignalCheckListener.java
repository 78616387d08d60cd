package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.SignalStrengthListener;

/**
 * Sends a tagged request when no dialog is already showing, which blocks double taps.
 */
final class SignalCheckListener
  implements View.OnClickListener
{
  private PageController clickHandler;

  SignalCheckListener(PageController paramPageController)
  {
    this.clickHandler = paramPageController;
  }

  @Override
  public void onClick(View paramView)
  {
    Dialog localDialog = this.clickHandler.app.getDialog();
    if ((localDialog == null) || (!localDialog.isShowing()))
    {
      this.clickHandler.showLoadingDialog();
      Request localRequest = (Request)paramView.getTag();
      SignalStrengthListener localSignalStrengthListener = SignalStrengthListener.getInstance();
      String str = "DetailedState:" + localSignalStrengthListener.getSignalStrength();
      // Low signal only warns; the request is still sent.
      if (localSignalStrengthListener.getSignalStrength() <= 6)
        Toast.makeText(this.clickHandler.context, R.string.SignalStrength_low, 1).show();
      this.clickHandler.dispatchRequest(localRequest);
    }
  }
}
