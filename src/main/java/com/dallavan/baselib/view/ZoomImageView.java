/*
 * Shows a drawable through one Matrix. fitCenter resets the matrix to fit and center the image
 * whenever the drawable or view size changes, and stores that scale as mBaseScale. Pinch and
 * double-tap scale relative to that base, drag translates, and applyMatrix centers or clamps after
 * each change before handing the matrix to the view. onTouchEvent feeds every event to both
 * detectors and always consumes it.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：初始居中适应，双指缩放(1~4倍)、拖动、双击放大/还原
 */
public class ZoomImageView extends AppCompatImageView {
    /**
     * The zoom cap is a multiple of mBaseScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * The scale at which the image fits the view; it stays 1 until fitCenter runs with a drawable
     * and a size.
     */
    private float mBaseScale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the new scale to between mBaseScale and 4 × mBaseScale, then turns it
                // back into a factor. With base 0.5 and current 1.8, a gesture factor of 1.5 asks
                // for 2.7, which is capped at 2.0, so the factor applied is 2.0 / 1.8.
                float factor = Math.max(mBaseScale, Math.min(scale * detector.getScaleFactor(), mBaseScale * MAX_SCALE)) / scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are old minus new position, so negating them moves the image
                // with the finger.
                mMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above the base scale, a double tap restores the fit; at the base, it doubles the
                // scale around the tap point.
                if (getScale() > mBaseScale) {
                    fitCenter();
                } else {
                    mMatrix.postScale(2, 2, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Only the X scale is read; scaling here is always uniform, so it also stands for Y.
        return values[Matrix.MSCALE_X];
    }

    private void fitCenter() {
        Drawable d = getDrawable();
        // Without a drawable, a measured view or a positive intrinsic width there is nothing to
        // fit; a ColorDrawable, for example, reports -1.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mBaseScale = getScale();
        setImageMatrix(mMatrix);
    }

    /**
     * 图片小于View时居中，大于View时不留白边
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        // If the scaled image fits along an axis it is centered; otherwise the shift closes any
        // gap at the edges. A left edge at 30 is moved by -30 back to 0, and a right edge 20 px
        // short of the view width is moved by +20.
        float dx = rect.width() <= getWidth() ? getWidth() / 2f - rect.centerX()
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? getHeight() / 2f - rect.centerY()
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时字段尚未初始化
        if (mMatrix != null) {
            // Before layout, fitCenter returns early because the width is 0, and onSizeChanged
            // does the fit later.
            fitCenter();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so later move and up events arrive here.
        return true;
    }
}
