/*
 * Stand-in for AVLoadingIndicatorView's BallSpinFadeLoaderIndicator (not served): eight balls on a
 * circle, the one at the drawable's level (mod 8) brightest and largest, the others fading behind it.
 */
package com.wang.avi.indicators;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BallSpinFadeLoaderIndicator extends Drawable {
    private static final int BALLS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAlpha = 255;

    public BallSpinFadeLoaderIndicator() {
        mPaint.setColor(0xFF999999);
    }

    /**
     * Ball positions come only from getLevel(), and nothing in this stub changes the level, so it
     * stays still unless the caller sets levels; the library's indicator runs its own animators.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float ball = radius / 5;
        for (int i = 0; i < BALLS; i++) {
            // 0 为当前最亮的球,越往后越淡越小
            int age = ((getLevel() - i) % BALLS + BALLS) % BALLS;
            float fade = 1 - age / (float) BALLS;
            double angle = 2 * Math.PI * i / BALLS;
            mPaint.setAlpha((int) (mAlpha * (0.3f + 0.7f * fade)));
            canvas.drawCircle(b.exactCenterX() + (float) ((radius - ball) * Math.sin(angle)),
                    b.exactCenterY() - (float) ((radius - ball) * Math.cos(angle)), ball * (0.5f + 0.5f * fade), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
