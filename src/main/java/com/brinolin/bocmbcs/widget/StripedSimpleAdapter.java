package com.brinolin.bocmbcs.widget;

import android.graphics.Color;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;

import java.util.List;

/**
* 
* SimpleAdapter that changes the background of every second row
*/
public final class StripedSimpleAdapter extends SimpleAdapter {

    /**
     * construct method
     * @param context context
     * @param data data
     * @param resource resource
     * @param from from
     * @param to to
     */
    public StripedSimpleAdapter(Context context, List data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    /**
     * @param position position
     * @param convertView convertView
     * @param parent parent
     *  return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row's background is set, as a recycled view keeps the background it had before.
        View view = super.getView(position, convertView, parent);
        // Matches positions 1, 3, 5..., the second row of each pair when counting from 1.
        if ((position + 1)%2 == 0) {
            // even row
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // the stripe colour that the row layouts are given
            view.setBackgroundResource(R.color.zebraline);
        }
        return view;
    }
}
