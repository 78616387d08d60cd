package com.brinolin.bocmbcs.btwapview.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;

/**
 * Handles taps on radio and checkbox rows, which carry their type, name and value in hidden text
 * views.
 */
final class ChoiceItemClickListener
  implements AdapterView.OnItemClickListener
{
  private PageElementBuilder holder;

  ChoiceItemClickListener(PageElementBuilder paramPageElementBuilder)
  {
    this.holder = paramPageElementBuilder;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.ItemCellInputType);
    String str1 = localTextView1.getText().toString();
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.ItemCellInputName);
    String str2 = localTextView2.getText().toString();
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.ItemCellInputValue);
    String str3 = localTextView3.getText().toString();
    if ("radio".equals(str1))
    {
      // Selecting a radio row stores its value under the input name, replacing any earlier choice.
      this.holder.app.putValue(str2, str3);
      int i;
      int j;
      // Always true inside this branch, so the checkbox and zero images are never used here.
      if ("radio".equals(str1))
      {
        i = R.drawable.radio1;
        j = R.drawable.radio2;
      }
      else if ("checkbox".equals(str1))
      {
        i = R.drawable.check1;
        j = R.drawable.check2;
      }
      else
      {
        i = 0;
        j = 0;
      }
      // only the clicked row shows the selected image
      for (int k = 0; k < paramAdapterView.getChildCount(); k++)
      {
        // getChildAt indexes only the shown rows, which start at the first visible position.
        RelativeLayout localRelativeLayout = (RelativeLayout)paramAdapterView.getChildAt(k);
        ImageView localImageView = (ImageView)localRelativeLayout.findViewById(R.id.image);
        if (k + paramAdapterView.getFirstVisiblePosition() == paramInt)
          localImageView.setImageResource(j);
        else
          localImageView.setImageResource(i);
      }
      return;
    }
    // A checkbox row flips its own state; the hidden text view holds "checked" or empty.
    if ("checkbox".equals(str1))
    {
      ImageView localImageView = (ImageView)paramView.findViewById(R.id.image);
      TextView localTextView4 = (TextView)paramView.findViewById(R.id.ItemCellInputCheckboxChecked);
      if ("checked".equals(localTextView4.getText().toString()))
      {
        localImageView.setImageResource(R.drawable.check1);
        localTextView4.setText("");
        this.holder.app.removeHistory(str2, str3);
      }
      else
      {
        localImageView.setImageResource(R.drawable.check2);
        localTextView4.setText("checked");
        this.holder.app.addHistory(str2, str3);
      }
    }
  }
}
