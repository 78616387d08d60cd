/*
 * Handles taps on rows of a choice list. For a radio row it stores the row's name and value as the
 * current value and redraws the selection images of the visible rows. For a checkbox row it flips
 * that row's image and hidden checked text and adds or removes the pair in the application's
 * history. Each row's type, name and value come from hidden text views inside the row layout.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

final class ChoiceItemClickListener
  implements AdapterView.OnItemClickListener
{
  private PageElementBuilder holder;

  ChoiceItemClickListener(PageElementBuilder holder)
  {
    this.holder = holder;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    TextView typeView = (TextView)view.findViewById(R.id.ItemCellInputType);
    String type = typeView.getText().toString();
    TextView nameView = (TextView)view.findViewById(R.id.ItemCellInputName);
    String name = nameView.getText().toString();
    TextView valueView = (TextView)view.findViewById(R.id.ItemCellInputValue);
    String value = valueView.getText().toString();
    if ("radio".equals(type))
    {
      // Radio choice replaces the single stored value for the name.
      this.holder.app.putValue(name, value);
      int offImage;
      int onImage;
      if ("radio".equals(type))
      {
        offImage = R.drawable.radio1;
        onImage = R.drawable.radio2;
      }
      else if ("checkbox".equals(type))
      {
        offImage = R.drawable.check1;
        onImage = R.drawable.check2;
      }
      else
      {
        offImage = 0;
        onImage = 0;
      }
      // only the clicked row shows the selected image
      for (int k = 0; k < parent.getChildCount(); k++)
      {
        // getChildAt indexes only the shown rows, which start at the first visible position.
        RelativeLayout row = (RelativeLayout)parent.getChildAt(k);
        ImageView image = (ImageView)row.findViewById(R.id.image);
        // Example: with first visible position 3 and a tap on position 5, the child at k = 2 gets
        // the on image.
        if (k + parent.getFirstVisiblePosition() == position)
          image.setImageResource(onImage);
        else
          image.setImageResource(offImage);
      }
      return;
    }
    if ("checkbox".equals(type))
    {
      ImageView image = (ImageView)view.findViewById(R.id.image);
      TextView checkedView = (TextView)view.findViewById(R.id.ItemCellInputCheckboxChecked);
      // The row's hidden text view holds the state: "checked" or empty.
      if ("checked".equals(checkedView.getText().toString()))
      {
        image.setImageResource(R.drawable.check1);
        checkedView.setText("");
        this.holder.app.removeHistory(name, value);
      }
      else
      {
        image.setImageResource(R.drawable.check2);
        checkedView.setText("checked");
        this.holder.app.addHistory(name, value);
      }
    }
  }
}
