/*
 * Grid adapter on R.layout.grid_item that decodes each string image value as a file path; an
 * undecodable path gives a null bitmap and an empty image.
 */
package com.brinolin.bocmbcs.fidget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;

import java.util.List;

/**
 * <p>
 * 小挂件替换图片类
 * <p/>
 */
final class FidgetGridAdapter extends SimpleAdapter {

	public FidgetGridAdapter(final Context context,
			final List data, final String[] from,
			final int[] to) {
		super(context, data, R.layout.grid_item, from, to);
	}

	/**
	 * 设置视图的图像显示
	 */
	@Override
	public final void setViewImage(final ImageView v, final String value) {
		v.setImageBitmap(BitmapFactory.decodeFile(value));
	}
}
