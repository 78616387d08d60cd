package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.model.PageElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a list of choices from an element's children in a dialog.
 */
public final class ListDialogBuilder extends CellBuilder
{
  Context context;
  private PageHelper textHelper;

  public ListDialogBuilder(Context paramContext)
  {
    this.context = paramContext;
  }

  @Override
  public Object createData(PageElement paramPageElement, Map paramMap, View paramView)
  {
    return null;
  }

  /**
   * Rows come from the first child's text of each non-null child; a child that throws is skipped
   * and its row is left out.
   */
  protected void showListDialog(PageElement paramPageElement, int paramInt, String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    // the children that got a row, in row order
    ArrayList shownList = new ArrayList();
    List localList = paramPageElement.getChildren();
    for (int i = 0; i < localList.size(); i++)
    {
      PageElement localPageElement1 = (PageElement)localList.get(i);
      if (localPageElement1 == null)
        continue;
      HashMap localHashMap = new HashMap();
      try
      {
        String str = ((PageElement)localPageElement1.getChildren().get(0)).getText().trim();
        localHashMap.put("name", str);
        localArrayList.add(localHashMap);
        shownList.add(localPageElement1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    ListView localListView = new ListView(this.context);
    localListView.setCacheColorHint(this.context.getResources().getColor(R.color.tou));
    SimpleAdapter localSimpleAdapter = new SimpleAdapter(this.context, localArrayList, R.layout.listview, new String[] { "name" }, new int[] { R.id.cell });
    localListView.setAdapter(localSimpleAdapter);
    this.textHelper = new PageHelper(this.context);
    // The list is sized to its content because it sits inside a dialog layout.
    PageHelper.setListViewHeight(localListView);
    localListView.setVerticalScrollBarEnabled(false);
    // A dialog needs an Activity context, so nothing is shown otherwise.
    if ((this.context instanceof Activity))
    {
      AlertDialog localAlertDialog = new AlertDialog.Builder(this.context).create();
      // show() comes before setContentView on the window so the custom layout replaces the default
      // one.
      localAlertDialog.show();
      View localLinearLayout1 = LayoutInflater.from(this.context).inflate(R.layout.alert_dialog, null);
      localLinearLayout1.setPadding(15, 15, 15, 15);
      ProgressBar localProgressBar = (ProgressBar)localLinearLayout1.findViewById(R.id.progressBar);
      LinearLayout localLinearLayout2 = (LinearLayout)localLinearLayout1.findViewById(R.id.alert_content);
      // The click listener gets the children that got rows, so a row's position is its child.
      localListView.setOnItemClickListener(new DialogItemClickListener(this, localProgressBar, shownList, paramInt, localAlertDialog));
      localLinearLayout2.addView(localListView);
      TextView localTextView = (TextView)localLinearLayout1.findViewById(R.id.title);
      localTextView.setText(paramString);
      LinearLayout localLinearLayout3 = (LinearLayout)localLinearLayout1.findViewById(R.id.buttonLayout);
      Button localButton = new Button(this.context);
      localButton.setBackgroundResource(R.drawable.button_alert);
      localButton.setText(R.string.cancle);
      localButton.setTextColor(-1);
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2, 1.0F);
      localLinearLayout3.addView(localButton, localLayoutParams);
      localButton.setOnClickListener(new DialogDismissListener(this, localAlertDialog));
      localAlertDialog.getWindow().setContentView(localLinearLayout1);
    }
  }
}
