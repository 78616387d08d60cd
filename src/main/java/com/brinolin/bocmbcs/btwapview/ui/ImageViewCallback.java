/*
 * Receives a loaded Drawable, converts it to a Bitmap with DrawableLoader.toBitmap using the
 * handler's context, and sets it on the target ImageView. With a null view it does nothing.
 */
package com.brinolin.bocmbcs.btwapview.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brinolin.bocmbcs.btwapview.apn.DrawableCallback;
import com.brinolin.bocmbcs.btwapview.apn.DrawableLoader;

final class ImageViewCallback implements DrawableCallback {
	private ImageElementHandler handler;
	private final ImageView imageView;

	ImageViewCallback(ImageElementHandler handler, ImageView imageView) {
		this.handler = handler;
		this.imageView = imageView;
	}

	@Override
	public void onDrawableReady(Drawable drawable) {
		if (imageView != null) {
			imageView.setImageBitmap(DrawableLoader.toBitmap(
					drawable, handler.context));
		}
	}
}
