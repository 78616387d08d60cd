/*
 * Closes every page on the page stack and opens the main activity.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Intent;
import android.view.View;

import com.brinolin.bocmbcs.welcome.BTCMainActivity;

final class ReturnToMainListener
  implements View.OnClickListener
{
  private NavigationElementHandler host;

  ReturnToMainListener(NavigationElementHandler host)
  {
    this.host = host;
  }

  @Override
  public void onClick(View view)
  {
    // Pages are finished first, so the new main activity is not left above old pages.
    PageStackManager.finishAll();
    Intent intent = new Intent(this.host.context, BTCMainActivity.class);
    this.host.context.startActivity(intent);
  }
}
