/*
 * Reads drawable resource ids from a list of maps, builds for each an image with a fading mirror
 * image under it, and serves them to a Gallery as a sequence repeating without end.
 * buildReflections must run before getView, which copies drawables out of the reflections array;
 * positions wrap modulo the resource count.
 */
package com.brinolin.bocmbcs.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinolin.bocmbcs.btwapview.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ReflectionImageAdapter
 */
public final class ReflectionImageAdapter extends BaseAdapter {
    private Context context;
    private ImageView[] reflections;
    private ArrayList resourceIds;

    /**
     * constructor
     * @param context
     * @param mList 
     */
    public ReflectionImageAdapter(Context context, List mList) {
        this.context = context;
        resourceIds = new ArrayList();
        for ( int i=0 ; i<mList.size() ; i++) {
            // Each map must hold an Integer under this key, or the cast throws.
            resourceIds.add((Integer) ((Map)mList.get(i)).get(Constants.KEY_MENU_GROUP_SRC));
        }
        // Filled by buildReflections at the same index as its resource id.
        this.reflections = new ImageView[resourceIds.size()];
    }

    /**
     * build reflection pictures
     */
    public boolean buildReflections() {
        for (int i = 0, n = resourceIds.size(); i < n; i++) {
            Bitmap originalImage = BitmapFactory.decodeResource(context.getResources(), (Integer) resourceIds.get(i));
            int width = originalImage.getWidth();
            int height = originalImage.getHeight();
            Matrix matrix = new Matrix();
            matrix.preScale(1, -1);
            // Lower half of the source flipped vertically; a 200x100 image gives a 200x50
            // reflection.
            Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 2, width, height / 2, matrix, false);

            int heightX = 4;
            int reflectionWidth = width;
            // For height 100 the bitmap is 150 tall: rows 0-99 hold the original, 100-103 a strip,
            // and the reflection starts at row 104.
            int reflectionHeight = height / 2 + height;
            Bitmap bitmapWithReflection = Bitmap.createBitmap(reflectionWidth, reflectionHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapWithReflection);
            canvas.drawBitmap(originalImage, 0, 0, null);

            Paint defaultPaint = new Paint();
            // A default Paint is opaque black, so the strip separates image and reflection.
            canvas.drawRect(0, height, width, height + heightX, defaultPaint);

            canvas.drawBitmap(reflectionImage, 0, height+heightX, null);

            Paint paint = new Paint();
            // Only alpha counts under DST_IN: existing pixels keep the gradient's alpha, 0x70 at
            // the original's bottom falling to 0, so the reflection fades downward.
            LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight()
                    + heightX, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + heightX, paint);

            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(bitmapWithReflection);

            // The context must be an Activity, as it is cast to reach the window manager.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = 0;
            int mScreenHeight = 0;
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mScreenWidth = dm.widthPixels;
                mScreenHeight = dm.heightPixels;
            } else {
                // Landscape values are swapped so sizes always use portrait dimensions; 800x480
                // landscape gives items 240 wide and 200 high.
                mScreenWidth = dm.heightPixels;
                mScreenHeight = dm.widthPixels;
            }


            imageView.setLayoutParams(new Gallery.LayoutParams(mScreenWidth/2, mScreenHeight/4));

            reflections[i] = imageView;
        }
        return true;
    }

    /**
     * get resources length
     * @return resource length
     */
    public int getResourceCount() {
        return resourceIds.size();
    }

    @Override
    public int getCount() {
        // Display a large number of pics
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Maps a virtual position to a resource index; with 3 resources, position 7 gives 1.
        return position % resourceIds.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = 0;
        int mScreenHeight = 0;
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
        } else {
            mScreenWidth = dm.heightPixels;
            mScreenHeight = dm.widthPixels;
        }


        // convertView is never reused; each call wraps the prebuilt drawable in a new ImageView
        // sized like the ones made in buildReflections.
        ImageView originalImageView = reflections[position % resourceIds.size()];
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(originalImageView.getDrawable());
        imageView.setLayoutParams(new Gallery.LayoutParams(mScreenWidth/2, mScreenHeight/4));
        return imageView;
    }
}
