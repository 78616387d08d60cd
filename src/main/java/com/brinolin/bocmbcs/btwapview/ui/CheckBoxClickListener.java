package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

/**
 * Toggles a checkbox and keeps its tag map and the app history in step.
 */
final class CheckBoxClickListener
  implements View.OnClickListener
{
  private InputHandler holder;

  CheckBoxClickListener(InputHandler paramInputHandler)
  {
    this.holder = paramInputHandler;
  }

  @Override
  public void onClick(View paramView)
  {
    // The tag must be a Map with "name", "value" and "check"; "checked" means ticked, anything
    // else means unticked.
    Map localMap = (Map)paramView.getTag();
    String str1 = (String)localMap.get("name");
    String str2 = (String)localMap.get("value");
    if ("checked".equals((String)localMap.get("check")))
    {
      ((CheckBox)paramView).setChecked(false);
      localMap.put("check", "");
      ((CheckBox)paramView).setTag(localMap);
      this.holder.app.removeHistory(str1, str2);
    }
    else
    {
      ((CheckBox)paramView).setChecked(true);
      localMap.put("check", "checked");
      ((CheckBox)paramView).setTag(localMap);
      this.holder.app.addHistory(str1, str2);
    }
  }
}
