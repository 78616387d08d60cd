package com.brinolin.bocmbcs.btwapview.ui;

import android.os.Handler;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.model.Request;

/**
 * Forwards requests posted from other threads to the activity's listener on this handler's thread.
 */
final class ActivityHandler extends Handler
{
  private BTCUiActivity activity;

  ActivityHandler(BTCUiActivity paramBTCUiActivity)
  {
    this.activity = paramBTCUiActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    // Message code 1 carries a Request in obj; other codes are ignored.
    case 1: 
      Request localRequest = (Request)paramMessage.obj;
      this.activity.uiListener.dispatchRequest(localRequest);
      break;
    default:
      break;
    }
  }
}
