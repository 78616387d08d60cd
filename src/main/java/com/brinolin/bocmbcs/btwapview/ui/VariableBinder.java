/*
 * Handles "setvar" elements and variable binding. createData turns an element's name and value
 * attributes into a KeyValuePair. bindVariables resolves each variable expression and stores the
 * result in the application's value store.
 */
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

public final class VariableBinder extends CellBuilder
{
  private Context context;
  private PageStackManager viewHolder;
  private BTCCMWApplication app;

  public VariableBinder(Context context)
  {
    this.context = context;
    this.app = ((BTCCMWApplication)context.getApplicationContext());
    // The page stack is obtained from its shared instance.
    this.viewHolder = PageStackManager.getInstance();
  }

  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    // An element without attributes gives null. Missing name or value attributes give null inside
    // the pair.
    if ((element == null) || (element.getAttributes() == null))
      return null;
    Map attributes = element.getAttributes();
    KeyValuePair pair = new KeyValuePair((String)attributes.get("name"), (String)attributes.get("value"));
    return pair;
  }

  // $(id) reads a view of the current page or a stored value, ${key} reads values
  protected void bindVariables(Map variables, Map values)
  {
    Iterator iterator = variables.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      String key = (String)entry.getKey();
      String value = (String)entry.getValue();
      // A null expression is stored as "".
      if (value == null)
      {
        value = "";
      }
      else if ((value.startsWith("$(")) && (value.endsWith(")")))
      {
        // The text between "$(" and ")" is hashed into a view id. Example: "$(amount)" hashes
        // "amount", and a negative hash is negated, as radio button ids are.
        int id = value.substring(2, -1 + value.length()).hashCode();
        if (id <= 0)
          id = -id;
        View view = PageStackManager.getCurrentActivity().findViewById(id);
        if (view != null)
        {
          // An EditText gives its text and a Spinner gives the "value" of its selected map item.
          // Any other view type keeps the raw "$(...)" text.
          if ((view instanceof EditText))
            value = ((EditText)view).getText().toString();
          else if ((view instanceof Spinner))
            value = (String)((Map)((Spinner)view).getSelectedItem()).get("value");
        }
        else
        {
          // With no matching view, the same name is read from stored values.
          value = this.app.getValue(value.substring(2, -1 + value.length()));
        }
        this.app.putValue(key, value);
      }
      else if ((value.startsWith("${")) && (value.endsWith("}")))
      {
        // "${key}" is looked up in values and becomes null if the key is absent. Any other text is
        // stored unchanged.
        value = (String)values.get(value.substring(2, -1 + value.length()));
      }
      this.app.putValue(key, value);
    }
  }
}
