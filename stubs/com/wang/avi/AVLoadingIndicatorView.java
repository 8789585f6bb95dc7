/*
 * Stand-in for AVLoadingIndicatorView (not served): a View that draws its indicator drawable and
 * steps it (Drawable level) every 80 ms while visible; smoothToShow/smoothToHide fade it in and out.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

public class AVLoadingIndicatorView extends View {
    private static final long FRAME_MS = 80;
    private Drawable mIndicator = new BallSpinFadeLoaderIndicator();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mIndicator.setLevel((mIndicator.getLevel() + 1) % 10000);
            invalidate();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    /**
     * This stub reads none of the view's XML attributes, unlike the library, which takes its
     * indicator and colour from them.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(Drawable indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
        fade(0, 1);
        removeCallbacks(mTick);
        postDelayed(mTick, FRAME_MS);
    }

    public void smoothToHide() {
        fade(1, 0);
        setVisibility(GONE);// 动画期间仍会绘制
    }

    private void fade(float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(200);
        startAnimation(animation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mTick);
        postDelayed(mTick, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(size, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(size, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIndicator.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mIndicator.draw(canvas);
    }
}
