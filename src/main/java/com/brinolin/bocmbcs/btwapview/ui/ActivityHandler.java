/*
 * Posts requests from any thread to the activity's request dispatcher. Messages with code 1 carry
 * a Request; all other codes are dropped.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.os.Handler;
import android.os.Message;

import com.brinolin.bocmbcs.btwapview.model.Request;

final class ActivityHandler extends Handler
{
  private BTCUiActivity activity;

  ActivityHandler(BTCUiActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 1: 
      Request request = (Request)msg.obj;
      // Runs on the handler's looper, so the activity's listener is called on that thread rather
      // than the sender's.
      this.activity.uiListener.dispatchRequest(request);
      break;
    default:
      break;
    }
  }
}
