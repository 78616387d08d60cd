/*
 * Sends the request stored in a view's tag when tapped. A tap is ignored while the application's
 * dialog is showing, which stops a second request during loading. It shows the loading dialog,
 * warns with a toast when signal strength is 6 or lower, and dispatches the request in every case.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.Request;
import com.brinolin.bocmbcs.login.SignalStrengthListener;

final class SignalCheckListener
  implements View.OnClickListener
{
  private PageController clickHandler;

  SignalCheckListener(PageController clickHandler)
  {
    this.clickHandler = clickHandler;
  }

  @Override
  public void onClick(View view)
  {
    Dialog dialog = this.clickHandler.app.getDialog();
    if ((dialog == null) || (!dialog.isShowing()))
    {
      this.clickHandler.showLoadingDialog();
      Request request = (Request)view.getTag();
      SignalStrengthListener signalListener = SignalStrengthListener.getInstance();
      // The warning does not stop the request; a strength of 6 warns, 7 does not.
      if (signalListener.getSignalStrength() <= 6)
        Toast.makeText(this.clickHandler.context, R.string.SignalStrength_low, Toast.LENGTH_LONG).show();
      this.clickHandler.dispatchRequest(request);
    }
  }
}
