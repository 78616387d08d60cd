/*
 * Shows a chooser dialog listing the children of a page element. Each child becomes one row, named
 * by the trimmed text of its own first child. The dialog is only built when the context is an
 * Activity. A row tap goes to a DialogItemClickListener with the chosen child and the caller's
 * position. The cancel button goes to a DialogDismissListener.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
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

public final class ListDialogBuilder extends CellBuilder
{
  /**
   * Package visible, so the dialog listeners can reach it.
   */
  Context context;
  private PageHelper textHelper;

  public ListDialogBuilder(Context context)
  {
    this.context = context;
  }

  @Override
  public Object createData(PageElement element, Map map, View view)
  {
    return null;
  }

  /**
   * position is passed unchanged to the item click listener; title goes to the dialog's title
   * view.
   */
  protected void showListDialog(PageElement element, int position, String title)
  {
    ArrayList rows = new ArrayList();
    // the children that got a row, in row order
    ArrayList shownList = new ArrayList();
    List children = element.getChildren();
    for (int i = 0; i < children.size(); i++)
    {
      PageElement child = (PageElement)children.get(i);
      if (child == null)
        continue;
      HashMap row = new HashMap();
      // A child with no children or no text throws here. The exception is printed, and that child
      // is left out of both lists, so rows and shownList stay aligned.
      try
      {
        String name = ((PageElement)child.getChildren().get(0)).getText().trim();
        row.put("name", name);
        rows.add(row);
        shownList.add(child);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    ListView listView = new ListView(this.context);
    listView.setCacheColorHint(this.context.getResources().getColor(R.color.tou));
    SimpleAdapter adapter = new SimpleAdapter(this.context, rows, R.layout.listview, new String[] { "name" }, new int[] { R.id.cell });
    listView.setAdapter(adapter);
    this.textHelper = new PageHelper(this.context);
    // Sets the list's height before it goes into the dialog's content area.
    PageHelper.setListViewHeight(listView);
    listView.setVerticalScrollBarEnabled(false);
    // A non-Activity context gets no dialog at all; the built list is simply discarded.
    if ((this.context instanceof Activity))
    {
      AlertDialog dialog = new AlertDialog.Builder(this.context).create();
      // show() comes first so the dialog has built its window; setContentView at the end then
      // replaces the default layout.
      dialog.show();
      View dialogView = LayoutInflater.from(this.context).inflate(R.layout.alert_dialog, null);
      // Padding is in pixels, not density-independent units.
      dialogView.setPadding(15, 15, 15, 15);
      ProgressBar progressBar = (ProgressBar)dialogView.findViewById(R.id.progressBar);
      LinearLayout contentLayout = (LinearLayout)dialogView.findViewById(R.id.alert_content);
      // The click listener gets the children that got rows, so a row's position is its child.
      listView.setOnItemClickListener(new DialogItemClickListener(this, progressBar, shownList, position, dialog));
      contentLayout.addView(listView);
      TextView titleView = (TextView)dialogView.findViewById(R.id.title);
      titleView.setText(title);
      LinearLayout buttonLayout = (LinearLayout)dialogView.findViewById(R.id.buttonLayout);
      Button cancelButton = new Button(this.context);
      cancelButton.setBackgroundResource(R.drawable.button_alert);
      cancelButton.setText(R.string.cancle);
      cancelButton.setTextColor(Color.WHITE);
      LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
      buttonLayout.addView(cancelButton, buttonParams);
      cancelButton.setOnClickListener(new DialogDismissListener(this, dialog));
      dialog.getWindow().setContentView(dialogView);
    }
  }
}
