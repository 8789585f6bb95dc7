/*
 * Draws a vertical wheel of strings and turns drags and flings into one pixel scroll offset, from
 * which onDraw places every item. While dragging, touch moves the offset directly; on release,
 * motion is handed to a Scroller. computeScroll feeds the Scroller's positions into the offset
 * each frame, and when the animation ends onScrollFinished normalises the offset and updates the
 * selection, calling the listener only on a change. The setters jump without animation and never
 * call the listener.
 */
package com.demo.wheelviewdemo.wheel;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.demo.wheelviewdemo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动，停下时中间一项为选中项
 */
public class WheelPicker extends View {

    /**
     * Called once per settled scroll that lands on a different item than before.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, String data, int position);
    }

    private static final int ALIGN_LEFT = 1, ALIGN_RIGHT = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private final int mMinFlingVelocity, mMaxFlingVelocity;

    /**
     * Never null; it is always a private copy owned by the view.
     */
    private List<String> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;

    private int mVisibleItemCount, mItemTextSize, mItemTextColor, mSelectedItemTextColor, mItemSpace;
    private int mIndicatorSize, mIndicatorColor, mCurtainColor, mItemAlign;
    private boolean mCyclic, mCurved, mIndicator, mCurtain, mAtmospheric;

    /**
     * Changes only when a scroll settles or a setter runs, so during a drag it still names the
     * previous item.
     */
    private int mSelectedPosition;
    // position p is in the middle when mScrollOffset == p * item height
    private int mScrollOffset;
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WVWheelPicker);
        int dataId = a.getResourceId(R.styleable.WVWheelPicker_wv_wheel_data, 0);
        if (dataId != 0) {
            mData = new ArrayList<>(Arrays.asList(res.getStringArray(dataId)));
        }
        mSelectedPosition = a.getInt(R.styleable.WVWheelPicker_wv_wheel_selected_item_position, 0);
        mItemTextSize = a.getDimensionPixelSize(R.styleable.WVWheelPicker_wv_wheel_item_text_size,
                res.getDimensionPixelSize(R.dimen.WVWheelItemTextSize));
        mVisibleItemCount = a.getInt(R.styleable.WVWheelPicker_wv_wheel_visible_item_count, 7);
        mItemTextColor = a.getColor(R.styleable.WVWheelPicker_wv_wheel_item_text_color, 0xFF888888);
        mSelectedItemTextColor = a.getColor(R.styleable.WVWheelPicker_wv_wheel_selected_item_text_color, mItemTextColor);
        mItemSpace = a.getDimensionPixelSize(R.styleable.WVWheelPicker_wv_wheel_item_space,
                res.getDimensionPixelSize(R.dimen.WVWheelItemSpace));
        mCyclic = a.getBoolean(R.styleable.WVWheelPicker_wv_wheel_cyclic, false);
        mIndicator = a.getBoolean(R.styleable.WVWheelPicker_wv_wheel_indicator, false);
        mIndicatorColor = a.getColor(R.styleable.WVWheelPicker_wv_wheel_indicator_color, 0xFFEE3333);
        mIndicatorSize = a.getDimensionPixelSize(R.styleable.WVWheelPicker_wv_wheel_indicator_size,
                res.getDimensionPixelSize(R.dimen.WVWheelIndicatorSize));
        mCurtain = a.getBoolean(R.styleable.WVWheelPicker_wv_wheel_curtain, false);
        mCurtainColor = a.getColor(R.styleable.WVWheelPicker_wv_wheel_curtain_color, 0x88FFFFFF);
        mAtmospheric = a.getBoolean(R.styleable.WVWheelPicker_wv_wheel_atmospheric, false);
        mCurved = a.getBoolean(R.styleable.WVWheelPicker_wv_wheel_curved, false);
        mItemAlign = a.getInt(R.styleable.WVWheelPicker_wv_wheel_item_align, 0);
        a.recycle();

        mScroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mMinFlingVelocity = conf.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        // Clamped only after the data are loaded; with no data, any position becomes 0.
        mSelectedPosition = clampPosition(mSelectedPosition);
        mScrollOffset = mSelectedPosition * itemHeight();
    }

    private int itemHeight() {
        // This also leaves the paint at the item text size, which onMeasure's measureText and
        // onDraw's font metrics depend on, so it must run before them.
        mPaint.setTextSize(mItemTextSize);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (int) (fm.descent - fm.ascent) + mItemSpace;
    }

    private int clampPosition(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = itemHeight();
        int textWidth = 0;
        for (String s : mData) {
            textWidth = Math.max(textWidth, (int) mPaint.measureText(s));
        }
        // With 7 visible items 50 pixels tall, the flat height is 350; curved, it becomes
        // (int)(700/π) = 222.
        int height = itemHeight * mVisibleItemCount;
        if (mCurved) {
            // the visible items lie on half a drum, whose projected height is 2r = 2h/π
            height = (int) (2 * height / Math.PI);
        }
        setMeasuredDimension(resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = itemHeight();
        int size = mData.size();
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float x;
        if (mItemAlign == ALIGN_LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (mItemAlign == ALIGN_RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }
        if (mCurtain) {
            mPaint.setColor(mCurtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Chosen so that half the drum's circumference, πr, equals the flat height of all visible
        // items.
        float radius = itemHeight * mVisibleItemCount / (float) Math.PI;
        float halfRange = itemHeight * (mVisibleItemCount / 2f + 1);
        // Index of the item nearest the centre; e.g. offset 100 with height 60 gives round(1.67) =
        // 2.
        int middle = Math.round(mScrollOffset / (float) itemHeight);
        // One extra item beyond each half of the visible count is drawn so rows sliding in at the
        // edges appear; with 7 visible and middle 3, i runs from -1 to 7, and size > 0 stops the
        // loop for empty data.
        for (int i = middle - mVisibleItemCount / 2 - 1; i <= middle + mVisibleItemCount / 2 + 1 && size > 0; i++) {
            // Without cycling, indices outside the list are blank slots above the first item and
            // below the last.
            if (!mCyclic && (i < 0 || i >= size)) {
                continue;
            }
            float offset = i * itemHeight - mScrollOffset;
            float y = centerY + offset;
            float scale = 1;
            if (mCurved) {
                // The offset is treated as arc length on the drum; at a quarter turn or more, the
                // item is behind the drum and is skipped.
                double angle = offset / radius;
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                // Projects the item onto the screen: an angle of π/3 lands 0.87r below centre and
                // is squashed to half height, since scale = cos(π/3) = 0.5.
                y = centerY + (float) (radius * Math.sin(angle));
                scale = (float) Math.cos(angle);
            }
            // The item within half a row of the centre takes the selected colour, so the highlight
            // moves during a drag.
            mPaint.setColor(Math.abs(offset) < itemHeight / 2f ? mSelectedItemTextColor : mItemTextColor);
            if (mAtmospheric) {
                // Applied after setColor, which resets alpha on each pass; with 7 visible,
                // halfRange is 4.5 rows, so an item 3 rows away gets 255 × (1 − 3/4.5) = 85.
                mPaint.setAlpha((int) (255 * Math.max(0, 1 - Math.abs(offset) / halfRange)));
            }
            canvas.save();
            canvas.scale(1, scale, x, y);
            // The double modulo maps any index into the list, e.g. i = -1 with 5 items gives (−1 +
            // 5) % 5 = 4, so a cyclic wheel repeats the data.
            canvas.drawText(mData.get((i % size + size) % size), x, y + baseline, mPaint);
            canvas.restore();
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            float top = centerY - itemHeight / 2f, bottom = centerY + itemHeight / 2f;
            // Two bars of mIndicatorSize thickness sit just outside the selected row's top and
            // bottom edges.
            canvas.drawRect(0, top - mIndicatorSize, getWidth(), top, mPaint);
            canvas.drawRect(0, bottom, getWidth(), bottom + mIndicatorSize, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        int itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the vertical drag; stopping the
                // Scroller lets a touch halt a running fling where it is.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up lowers y and raises the offset, bringing later items to the
                // centre; non-cyclic wheels stop at the first and last item.
                mScrollOffset = clampOffset(mScrollOffset + (int) (mLastY - event.getY()), itemHeight);
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // The velocity is negated because a downward finger, which gives positive
                    // velocity, must lower the offset; bounds are the non-cyclic offset range, or
                    // nearly the whole int range when cyclic.
                    mScroller.fling(0, mScrollOffset, 0, -velocity, 0, 0,
                            mCyclic ? Integer.MIN_VALUE / 2 : 0, mCyclic ? Integer.MAX_VALUE / 2 : (mData.size() - 1) * itemHeight);
                    // Moves the fling's end to the nearest item boundary, so it settles exactly on
                    // an item.
                    mScroller.setFinalY(clampOffset(Math.round(mScroller.getFinalY() / (float) itemHeight) * itemHeight, itemHeight));
                } else {
                    // A slow release snaps to the nearest item: offset 100 with height 60 ends at
                    // 120, a 20-pixel scroll.
                    int target = clampOffset(Math.round(mScrollOffset / (float) itemHeight) * itemHeight, itemHeight);
                    mScroller.startScroll(0, mScrollOffset, 0, target - mScrollOffset);
                }
                mTracker.recycle();
                mTracker = null;
                invalidate();
                break;
        }
        return true;
    }

    private int clampOffset(int offset, int itemHeight) {
        return mCyclic ? offset : Math.max(0, Math.min(offset, (mData.size() - 1) * itemHeight));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrY();
            // Scroller marks itself finished on the step that reaches the end, so onScrollFinished
            // runs once per animation; a forceFinished stop skips it.
            if (mScroller.isFinished()) {
                onScrollFinished();
            }
            invalidate();
        }
    }

    private void onScrollFinished() {
        int itemHeight = itemHeight();
        int size = mData.size();
        // Wraps the nearest index into the list: with 5 items of height 60, offset -120 rounds to
        // -2, giving position 3 and offset 180.
        int position = (Math.round(mScrollOffset / (float) itemHeight) % size + size) % size;
        // the same item, kept within one turn of a cyclic wheel
        mScrollOffset = position * itemHeight;
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    /**
     * The selection is kept if still in range.
     */
    public void setData(List<String> data) {
        // Copied so later changes to the caller's list do not reach the wheel; stopping the
        // Scroller keeps computeScroll from overwriting the new offset.
        mData = new ArrayList<>(data);
        mScroller.forceFinished(true);
        mSelectedPosition = clampPosition(mSelectedPosition);
        mScrollOffset = mSelectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Moves to the item at once; the listener is not called.
     */
    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mSelectedPosition = clampPosition(position);
        mScrollOffset = mSelectedPosition * itemHeight();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    /**
     * In pixels.
     */
    public void setItemTextSize(int size) {
        mItemTextSize = size;
        // The row height follows the text size, so the offset is recomputed to keep the selected
        // item centred.
        mScrollOffset = mSelectedPosition * itemHeight();
        requestLayout();
        invalidate();
    }
}
