package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.Map;

/**
 * Selects one radio button of a group and unchecks the rest.
 */
final class RadioCheckListener2
  implements View.OnClickListener
{
  private InputHandler holder;

  RadioCheckListener2(InputHandler paramInputHandler)
  {
    this.holder = paramInputHandler;
  }

  @Override
  public void onClick(View paramView)
  {
    Map localMap = (Map)paramView.getTag();
    String str1 = (String)localMap.get("tag");
    String str2 = (String)localMap.get("name");
    String str3 = (String)localMap.get("value");
    // History index 0 is skipped, so the group's button values start at index 1.
    ArrayList localArrayList = this.holder.app.getHistory(str2);
    for (int i = 1; i < localArrayList.size(); i++)
    {
      String str4 = (String)localArrayList.get(i);
      // The id is rebuilt from the value with the same positive-hash rule used when the button was
      // made.
      int j = str4.hashCode();
      if (j <= 0)
        j = -j;
      RadioButton localRadioButton = (RadioButton)((Activity)this.holder.context).findViewById(j);
      if (localRadioButton == null)
        continue;
      if (str1.equals(str4))
      {
        localRadioButton.setChecked(true);
        this.holder.app.putSecondaryValue(str2, str3);
      }
      else
      {
        localRadioButton.setChecked(false);
      }
    }
  }
}
