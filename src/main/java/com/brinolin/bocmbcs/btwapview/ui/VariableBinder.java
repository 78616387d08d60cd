package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brinolin.bocmbcs.btwapview.model.KeyValuePair;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.util.Iterator;
import java.util.Map;

/**
 * Creates name/value pairs from "setvar" elements and resolves bound variables.
 */
public final class VariableBinder extends CellBuilder
{
  private Context context;
  private PageStackManager viewHolder;
  private BTCCMWApplication app;

  public VariableBinder(Context paramContext)
  {
    this.context = paramContext;
    this.app = ((BTCCMWApplication)paramContext.getApplicationContext());
    this.viewHolder = PageStackManager.getInstance();
  }

  @Override
  public Object createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    // A missing element or attribute map yields null rather than a pair.
    if ((paramPageElement == null) || (paramPageElement.getAttributes() == null))
      return null;
    Map localMap = paramPageElement.getAttributes();
    KeyValuePair localKeyValuePair = new KeyValuePair((String)localMap.get("name"), (String)localMap.get("value"));
    return localKeyValuePair;
  }

  // $(id) reads a view of the current page or a stored value, ${key} reads paramMap2
  protected void bindVariables(Map paramMap1, Map paramMap2)
  {
    // Each value is stored under its key; null is stored as an empty string.
    Iterator localIterator = paramMap1.entrySet().iterator();
    while (localIterator.hasNext())
    {
      Map.Entry localEntry = (Map.Entry)localIterator.next();
      String str1 = (String)localEntry.getKey();
      String str2 = (String)localEntry.getValue();
      if (str2 == null)
      {
        str2 = "";
      }
      else if ((str2.startsWith("$(")) && (str2.endsWith(")")))
      {
        // The view id uses the same positive-hash rule as addRadioButton, so ids match radio
        // buttons built from the same text.
        int i = str2.substring(2, -1 + str2.length()).hashCode();
        if (i <= 0)
          i = -i;
        View localView = PageStackManager.getCurrentActivity().findViewById(i);
        if (localView != null)
        {
          if ((localView instanceof EditText))
            str2 = ((EditText)localView).getText().toString();
          else if ((localView instanceof Spinner))
            str2 = (String)((Map)((Spinner)localView).getSelectedItem()).get("value");
        }
        else
        {
          // With no matching view, the stored value under the bare name is used.
          str2 = this.app.getValue(str2.substring(2, -1 + str2.length()));
        }
        this.app.putValue(str1, str2);
      }
      else if ((str2.startsWith("${")) && (str2.endsWith("}")))
      {
        // A missing key yields null, which is stored as is.
        str2 = (String)paramMap2.get(str2.substring(2, -1 + str2.length()));
      }
      this.app.putValue(str1, str2);
    }
  }
}
