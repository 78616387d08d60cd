/*
 * Keeps a set of radio buttons exclusive. It looks up each value stored in the application's
 * history under the tapped button's name. It finds the button for each value by its hashed id,
 * checks the one whose value matches the tag, and stores the chosen value as a secondary value.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Map;

final class RadioButtonClickListener
  implements View.OnClickListener
{
  private InputHandler holder;

  RadioButtonClickListener(InputHandler paramInputHandler)
  {
    this.holder = paramInputHandler;
  }

  @Override
  public void onClick(View paramView)
  {
    // The tag map holds "tag", "name" and "value"; "tag" is compared against the history values.
    Map localMap = (Map)paramView.getTag();
    String tag = (String)localMap.get("tag");
    String name = (String)localMap.get("name");
    String value = (String)localMap.get("value");
    ArrayList localArrayList = this.holder.app.getHistory(name);
    // The loop starts at index 1, so the entry at index 0 is never matched or changed.
    for (int i = 1; i < localArrayList.size(); i++)
    {
      String historyValue = (String)localArrayList.get(i);
      // Same id rule as when the buttons are created: a negative hash is negated, so -42 becomes
      // 42.
      int j = historyValue.hashCode();
      if (j <= 0)
        j = -j;
      RadioButton localRadioButton = (RadioButton)((Activity)this.holder.context).findViewById(j);
      // Values with no button on the current activity are skipped.
      if (localRadioButton == null)
        continue;
      if (tag.equals(historyValue))
      {
        localRadioButton.setChecked(true);
        this.holder.app.putSecondaryValue(name, value);
      }
      else
      {
        localRadioButton.setChecked(false);
      }
    }
  }
}
