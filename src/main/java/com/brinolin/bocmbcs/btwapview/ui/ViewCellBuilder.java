package com.brinolin.bocmbcs.btwapview.ui;

import android.content.Context;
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

/**
 * Builds buttons, radio buttons and options for view cells.
 */
public final class ViewCellBuilder extends CellBuilder
{
  private PageHelper textHelper;
  private PageController clickHandler;
  private RequestAction requestBuilder;
  private VariableBinder variableBinder;
  private Context context;

  public ViewCellBuilder(Context paramContext)
  {
    this.context = paramContext;
  }

  public void addButton(PageElement paramPageElement, LinearLayout paramLinearLayout, Context paramContext)
  {
    // Button text is black and centred; gravity 17 is CENTER.
    Button localButton = new Button(paramContext, null, R.attr.segmentCellGo);
    localButton.setText((CharSequence)paramPageElement.getAttributes().get("title"));
    localButton.setTextSize(12.0F);
    localButton.setClickable(true);
    localButton.setTextColor(-16777216);
    localButton.setGravity(17);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
    // Only the first child is checked; a button without children throws, and one whose first child
    // is not "go" gets no request tag.
    PageElement localPageElement = (PageElement)paramPageElement.getChildren().get(0);
    if ("go".equals(localPageElement.getTagName()))
    {
      this.requestBuilder = new RequestAction(paramContext);
      localButton.setTag((Request)this.requestBuilder.createData(localPageElement, null, null));
    }
    this.clickHandler = new PageController(paramContext);
    localButton.setOnClickListener(this.clickHandler.clickListener);
    paramLinearLayout.addView(localButton, localLayoutParams);
  }

  public void addRadioButton(PageElement paramPageElement, RadioGroup paramRadioGroup, Context paramContext)
  {
    Map localMap = paramPageElement.getAttributes();
    this.textHelper = new PageHelper(paramContext);
    String str = this.textHelper.replaceVariables((String)localMap.get("value"), null, 2);
    // the view id is derived from the value so the button can be found again
    int i = str.hashCode();
    if (i <= 0)
      i = -i;
    RadioButton localRadioButton = new RadioButton(paramContext, null, R.attr.myStyle);
    localRadioButton.setText(this.textHelper.replaceVariables((String)localMap.get("title"), null, 2));
    localRadioButton.setTextColor(paramContext.getResources().getColor(R.color.black));
    localRadioButton.setGravity(17);
    localRadioButton.setId(i);
    localRadioButton.setClickable(true);
    // The tag keeps the substituted value for later lookup.
    localRadioButton.setTag(str);
    RadioGroup.LayoutParams localLayoutParams = new RadioGroup.LayoutParams(-1, -2, 1.0F);
    paramRadioGroup.addView(localRadioButton, localLayoutParams);
  }

  /**
   * Builds an Option from an element whose first child holds the display text and whose "setvar"
   * children become variables.
   */
  @Override
  public Option createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    Option localOption = new Option();
    Map localMap1 = new HashMap();
    Map localMap2 = new HashMap();
    Map localMap3 = paramPageElement.getAttributes();
    // Assumes at least one child with text; an empty element throws.
    String str1 = ((PageElement)paramPageElement.getChildren().get(0)).getText().trim();
    this.textHelper = new PageHelper(this.context);
    String str2 = this.textHelper.replaceVariables(str1, paramMap, 2);
    localMap1.put("content", str2);
    String str3 = (String)localMap3.get("value");
    String str4 = this.textHelper.replaceVariables(str3, paramMap, 2);
    localMap1.put("value", str4);
    localMap1.put("selected", localMap3.get("selected"));
    localOption.setDbMap(paramMap);
    List localList = paramPageElement.getChildren();
    for (int i = 0; i < localList.size(); i++)
    {
      PageElement localPageElement = (PageElement)localList.get(i);
      if ("setvar".equals(localPageElement.getTagName()))
      {
        this.variableBinder = new VariableBinder(this.context);
        KeyValuePair localKeyValuePair = (KeyValuePair)this.variableBinder.createData(localPageElement, paramMap, paramView);
        // A repeated setvar name keeps the last value.
        localMap2.put(localKeyValuePair.getName(), localKeyValuePair.getValue());
      }
    }
    localMap1.put("varMap", localMap2);
    localMap1.put("dbMap", paramMap);
    localOption.setOptionMap(localMap1);
    localOption.setVarMap(localMap2);
    return localOption;
  }
}
