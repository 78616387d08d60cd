package com.brinolin.bocmbcs.btwapview.apn;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

/**
 * handle message after loading images.
 */
final class ImageHandler extends Handler{
    private final DrawableCallback callback;
    private final String key;
    private DrawableLoader loader;

    /**
     * Constructor of the class.
     * @param loader The DrawableLoader
     * @param callback DrawableCallback.
     * @param key the key passed along with the request
     */
    ImageHandler(DrawableLoader loader, DrawableCallback callback, String key) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.key = key;
    }
    @Override
    public void handleMessage(Message message) {

        // Runs on the thread whose looper created this handler, so the callback can touch views
        // there.
        Drawable mDrawable = (Drawable) message.obj;

        // The callback also gets null when the load failed.
        callback.onDrawableReady(mDrawable);
    }
}
