/*
 * Builds pieces of a form page from page elements. addButton adds a button whose tag is the
 * request built from its "go" child, handled by a PageController's click listener. addRadioButton
 * adds a radio button whose id is derived from its resolved value. createData turns an option
 * element into an Option, holding its content, value, selected flag, setvar variables and the
 * caller's data map.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.KeyValuePair;
import com.brinolin.bocmbcs.btwapview.model.Option;
import com.brinolin.bocmbcs.btwapview.model.PageElement;
import com.brinolin.bocmbcs.btwapview.model.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ViewCellBuilder extends CellBuilder
{
  private PageHelper textHelper;
  private PageController clickHandler;
  private RequestAction requestBuilder;
  private VariableBinder variableBinder;
  private Context context;

  public ViewCellBuilder(Context context)
  {
    this.context = context;
  }

  /**
   * The element must have at least one child; only a first child tagged "go" gives the button a
   * request tag.
   */
  public void addButton(PageElement element, LinearLayout linearLayout, Context context)
  {
    Button button = new Button(context, null, R.attr.segmentCellGo);
    button.setText((CharSequence)element.getAttributes().get("title"));
    button.setTextSize(12.0F);
    button.setClickable(true);
    button.setTextColor(Color.BLACK);
    button.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
    PageElement child = (PageElement)element.getChildren().get(0);
    if ("go".equals(child.getTagName()))
    {
      this.requestBuilder = new RequestAction(context);
      button.setTag((Request)this.requestBuilder.createData(child, null, null));
    }
    // A new controller is created for every button.
    this.clickHandler = new PageController(context);
    button.setOnClickListener(this.clickHandler.clickListener);
    linearLayout.addView(button, params);
  }

  public void addRadioButton(PageElement element, RadioGroup group, Context context)
  {
    Map attributes = element.getAttributes();
    this.textHelper = new PageHelper(context);
    // Variables in value and title are resolved with no map and mode 2 before use.
    String value = this.textHelper.replaceVariables((String)attributes.get("value"), null, 2);
    // the view id is derived from the value so the button can be found again
    int id = value.hashCode();
    // A negative hash is negated, so a hash of -7 gives id 7; a hash of 0 gives id 0.
    if (id <= 0)
      id = -id;
    RadioButton radioButton = new RadioButton(context, null, R.attr.myStyle);
    radioButton.setText(this.textHelper.replaceVariables((String)attributes.get("title"), null, 2));
    radioButton.setTextColor(context.getResources().getColor(R.color.black));
    radioButton.setGravity(Gravity.CENTER);
    radioButton.setId(id);
    radioButton.setClickable(true);
    // The tag is the resolved value string.
    radioButton.setTag(value);
    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 1.0F);
    group.addView(radioButton, params);
  }

  @Override
  public Option createData(PageElement element, Map map, View view)
  {
    Option option = new Option();
    Map optionMap = new HashMap();
    Map varMap = new HashMap();
    Map attributes = element.getAttributes();
    // The element's first child supplies the option text; an element with no children fails here.
    String text = ((PageElement)element.getChildren().get(0)).getText().trim();
    this.textHelper = new PageHelper(this.context);
    String content = this.textHelper.replaceVariables(text, map, 2);
    optionMap.put("content", content);
    String rawValue = (String)attributes.get("value");
    // Content and value are resolved against the caller's map; "selected" is copied raw.
    String value = this.textHelper.replaceVariables(rawValue, map, 2);
    optionMap.put("value", value);
    optionMap.put("selected", attributes.get("selected"));
    option.setDbMap(map);
    List children = element.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      PageElement child = (PageElement)children.get(i);
      // Only "setvar" children add variables; a later pair with the same name replaces an earlier
      // one.
      if ("setvar".equals(child.getTagName()))
      {
        this.variableBinder = new VariableBinder(this.context);
        KeyValuePair pair = (KeyValuePair)this.variableBinder.createData(child, map, view);
        varMap.put(pair.getName(), pair.getValue());
      }
    }
    optionMap.put("varMap", varMap);
    // The data map is kept both in optionMap and on the Option itself.
    optionMap.put("dbMap", map);
    option.setOptionMap(optionMap);
    option.setVarMap(varMap);
    return option;
  }
}
