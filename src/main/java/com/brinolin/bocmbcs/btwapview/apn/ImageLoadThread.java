package com.brinolin.bocmbcs.btwapview.apn;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * The thread loading drawables.
 */
final class ImageLoadThread extends Thread {
    private final String url;
    private DrawableLoader loader;
    private final String key;
    private final Handler handler;

    /**
     * Constructor of the class.
     * @param loader the DrawableLoader object
     * @param url the address to load, also used as the cache key
     * @param key the second argument passed to the loader
     * @param handler handler
     */
    ImageLoadThread(DrawableLoader loader, String url, String key, Handler handler) {
        super();
        this.loader = loader;
        this.url = url;
        this.key = key;
        this.handler = handler;
    }


    /**
     * the thread running.
     */
    @Override
    public void run() {  
        // Runs on this worker thread; the drawable is cached and then handed to the handler's
        // thread.
        Drawable mDrawable = DrawableLoader.loadDrawable(url, key);
        SoftReference<Drawable> softReference = new SoftReference<Drawable>(mDrawable);
        // A soft reference lets the system drop cached drawables under memory pressure; the url is
        // the cache key.
        loader.cache.put(url, softReference);
        // The drawable travels in message.obj with what = 0, and may be null if loading failed.
        Message message = handler.obtainMessage(0, mDrawable);
        handler.sendMessage(message);
    }
}
