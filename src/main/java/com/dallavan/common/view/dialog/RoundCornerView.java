/*
 * A FrameLayout that clips its own drawing to a rounded rectangle the size of the view, with
 * corner radii set through setRadius.
 */
package com.dallavan.common.view.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * 圆角布局控件
 */
public class RoundCornerView extends FrameLayout {


    private View mContentView;
    /**
     * Both radii start at 0, which gives square corners until setRadius is called.
     */
    private float rx = 0; // 四角圆角
    private float ry = 0;

    public RoundCornerView(Context context) {
        super(context);
    }

    public RoundCornerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float rx) {
        setRadius(rx, rx);
    }

    public void setRadius(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
        // Setting a background, even a transparent one, makes the framework call onDraw on this
        // ViewGroup, which it otherwise skips, so the clip only takes effect after setRadius.
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // rx and ry are the horizontal and vertical corner radii; the path is rebuilt from the
        // current size on every draw.
        path.addRoundRect(rectF, this.rx, this.ry, Path.Direction.CCW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
