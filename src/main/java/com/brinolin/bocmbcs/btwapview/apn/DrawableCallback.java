/*
 * Single-method callback through which a Drawable is passed to the implementer.
 */
package com.brinolin.bocmbcs.btwapview.apn;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	
    public void onDrawableReady(Drawable drawable);
}
