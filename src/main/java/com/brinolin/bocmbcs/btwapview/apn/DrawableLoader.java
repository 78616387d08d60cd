package com.brinolin.bocmbcs.btwapview.apn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brinolin.bocmbcs.btwapview.http.WapHttpUtil;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片，并按地址缓存
 */
public class DrawableLoader {

	final Map<String, SoftReference<Drawable>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	public DrawableLoader() {
		super();
	}

	/**
	 * 有缓存时直接返回图片；否则开线程加载，加载完由回调接收，此时返回 null
	 */
	public Drawable loadDrawable(String url, String jsessionid, DrawableCallback callback) {
		SoftReference<Drawable> ref = cache.get(url);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		new ImageLoadThread(this, url, jsessionid, new ImageHandler(this, callback, url)).start();
		return null;
	}

	/**
	 * 在工作线程中读取图片，失败时返回 null
	 */
	static Drawable loadDrawable(String url, String key) {
		try {
			return Drawable.createFromStream(WapHttpUtil.postForStream(url, key), url);
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap toBitmap(Drawable drawable, Context context) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
