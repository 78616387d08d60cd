/*
 * Shows a horizontal gallery whose items tilt around the vertical axis and shift in depth by how
 * far they sit from the center, fed by a ReflectionImageAdapter. bindAdapter builds the adapter's
 * reflection images, attaches it and selects a position in the middle of its near-endless range.
 * onSizeChanged records the horizontal center, and getChildStaticTransformation reads it for every
 * child and hands the clamped angle to transformChild, which turns it into a camera matrix.
 */
package com.brinolin.bocmbcs.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * CoverFlow
 */
public final class CoverFlow extends Gallery implements AdapterView.OnItemClickListener {
    /**
     * Shared by all children; transformChild saves and restores it around each use, so one child's
     * rotation never carries over to the next.
     */
    private Camera camera = new Camera();
    /**
     * Added to the depth shift of any child rotated less than maxRotation.
     */
    private int zOffset = -120;
    private int maxRotation = 60;
    /**
     * Middle of the content area between the paddings, set in onSizeChanged and 0 until the first
     * layout.
     */
    private int centerX;
    private ReflectionImageAdapter adapter = null;
    private Context context = null;

    /**
     * constructor
     * @param context
     */
    public CoverFlow(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Rotates each child by its distance from the gallery center, clamped to maxRotation.
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        int rotationAngle = 0;
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);
        if (childCenter == centerX) {
            transformChild((ImageView)child, transformation, 0);
        } else {
            // Left of center gives a positive angle, right a negative one; e.g. centerX 240, child
            // center 120, width 240 gives (120/240)*60 = 30, while a child 600 px away gives 150
            // and is clamped to 60 below.
            int angle = (int)((float)(centerX - childCenter) / childWidth * maxRotation) ;
            if ( Math.abs(angle) > maxRotation ) {
                rotationAngle = (angle < 0) ? (-maxRotation) : maxRotation;
            } else {
                rotationAngle = angle;
            }
            transformChild((ImageView)child, transformation, rotationAngle);
        }
        return true;
    }

    /**
     * child transform
     * @param imageview child component
     * @param t transform
     * @param rotation rotation angle around the Y axis
     */
    private void transformChild(ImageView imageview, Transformation t, int rotation) {
        camera.save();
        final Matrix matrix = t.getMatrix();
        final int imageHeight = imageview.getHeight();
        final int imageWidth = imageview.getWidth();
        final int rotationAngle = Math.abs(rotation);
        // Depth shift for rotation 0 is 100 + (-120) = -20, for 40 it is 100 + (-120 + 60) = 40,
        // and at 60 only the 100 applies.
        camera.translate(0.0F, 0.0F, 100.0F);
        if (rotationAngle < maxRotation) {
            final float zoomAmount = (float)(zOffset + rotationAngle * 1.5);
            camera.translate(0.0F, 0.0F, zoomAmount);
        }
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        // Moving the origin to the image center before the rotation and back after it makes the
        // child turn around its middle, not its top-left corner.
        matrix.preTranslate(-imageWidth / 2, -imageHeight / 2);
        matrix.postTranslate(imageWidth / 2, imageHeight / 2);
        camera.restore();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // E.g. width 480 with paddings 10 and 20 gives 450 / 2 + 10 = 235.
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Skipping the superclass means a fling starts no scroll.
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final int virtualPosition = (int) adapter.getItemId(position);
        if (getSelectedItemPosition() % adapter.getResourceCount() == virtualPosition) {
            // If select is current, do nothing
        } else {
            // other items are not handled either
        }
    }

    /**
     * bindAdapter
     * @param picAdapter picAdapter
     */
    public void bindAdapter(ReflectionImageAdapter picAdapter) {
        // Must come before setAdapter, since getView copies drawables out of the array this fills.
        picAdapter.buildReflections();
        super.setAdapter(picAdapter);
        this.adapter = picAdapter;
        // Rounds half of Integer.MAX_VALUE down to a multiple of the resource count, so the first
        // image is selected with room to scroll both ways; e.g. 3 resources give 1073741823, which
        // is 0 modulo 3. The adapter must hold at least one resource because the count is a
        // divisor.
        int setSelectionPosition = Integer.MAX_VALUE / 2 / adapter.getResourceCount() * adapter.getResourceCount();
        setSelection(setSelectionPosition);
    }
}
