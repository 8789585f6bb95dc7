/*
 * A SwipeRefreshLayout that stops claiming a gesture as a pull-to-refresh once the finger has
 * moved sideways more than the touch slop and more than it moved vertically, so horizontally
 * scrolling children keep the touch. The down event records the start point and clears the flag,
 * each move compares the two offsets, and up or cancel clears the flag again.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * desc: 拦截竖向下拉刷新横向滑动冲突
 */
public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set once a gesture is judged horizontal; while set, interception is refused for the rest of
     * that gesture.
     */
    private boolean mIsVpDragged;
    private int mTouchSlop;
    private float startX;
    private float startY;

    public InterceptSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public InterceptSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragged) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // Example: with a slop of 8, a move of 20 across and 5 down marks the gesture
                // horizontal, while 20 across and 25 down falls through to the normal refresh
                // check.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsVpDragged = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragged = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
