/*
 * Draws the image clipped to the largest circle centered in the view, then an optional ring on
 * top. Border width and color come from styled attributes and default to 2 dp and color 0. A color
 * of 0 draws no ring, and setBorderColor redraws with a new color.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dallavan.baselib.R;

/**
 * 圆形ImageView，可带边框(civ_border_width默认2dp，civ_border_color默认透明)
 */
public class CircleImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(a.getDimension(R.styleable.CircleImageView_civ_border_width,
                2 * getResources().getDisplayMetrics().density));
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, 0));
        a.recycle();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is half the shorter side, so a 200x100 view gets a 50 px circle.
        float radius = Math.min(cx, cy);
        mPath.reset();
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image, so the border is drawn without it.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderPaint.getColor() != 0) {
            // Pulling the radius in by half the stroke keeps the whole ring inside the view. A 4
            // px stroke on a 50 px circle is drawn at radius 48.
            canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
        }
    }
}
