/*
 * Toggles a checkbox and records or removes its name and value pair in the application's history.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.CheckBox;

import java.util.Map;

final class CheckBoxClickListener
  implements View.OnClickListener
{
  private InputHandler holder;

  CheckBoxClickListener(InputHandler holder)
  {
    this.holder = holder;
  }

  @Override
  public void onClick(View view)
  {
    // The view's tag map holds "name", "value" and "check", where "check" is "checked" or "".
    Map tag = (Map)view.getTag();
    String name = (String)tag.get("name");
    String value = (String)tag.get("value");
    if ("checked".equals(tag.get("check")))
    {
      ((CheckBox)view).setChecked(false);
      // The map is written back so the next click sees the new state.
      tag.put("check", "");
      view.setTag(tag);
      this.holder.app.removeHistory(name, value);
    }
    else
    {
      ((CheckBox)view).setChecked(true);
      tag.put("check", "checked");
      view.setTag(tag);
      this.holder.app.addHistory(name, value);
    }
  }
}
