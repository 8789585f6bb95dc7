/*
 * A horizontal row of star images for showing and picking a rating. The constructor reads the
 * drawables, counts, sizes, padding and clickability from XML attributes and builds the row.
 * refreshStars rebuilds the row from the current fields, while the chained setters only store
 * values, so refreshStars must be called after them for changes to show. Tapping a star fills it
 * and every star before it and reports its 1-based position. When stars are not clickable, the
 * layout intercepts all touches so the star views never receive them.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dallavan.common.R;

/**
 * 星级评分控件
 */
public class StarBar extends LinearLayout {
    private Context mContext;
    private Drawable mEmptyStarDrawable;
    private Drawable mFillStarDrawable;
    private float mStarHeight;
    private float mStarWidth;
    private float mStarPadding;
    private int mFillStarNum;
    private int mTotalStarNum;
    /**
     * When false, touches are intercepted before they reach the stars, and the click handler also
     * returns early.
     */
    private boolean mStarClickable;
    private OnStarClickListener mOnStarClickListener;

    public StarBar(Context context) {
        this(context, null);
    }


    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        mEmptyStarDrawable = typedArray.getDrawable(R.styleable.StarBar_emptyStar);
        mFillStarDrawable = typedArray.getDrawable(R.styleable.StarBar_fillStar);
        mFillStarNum = typedArray.getInteger(R.styleable.StarBar_fillStarNum, 0);
        mTotalStarNum = typedArray.getInteger(R.styleable.StarBar_TotalStarNum, 5);
        // The fallback sizes are raw pixels, since getDimension returns pixels and these defaults
        // are not converted from dp.
        mStarWidth = typedArray.getDimension(R.styleable.StarBar_startWidth, 50);
        mStarHeight = typedArray.getDimension(R.styleable.StarBar_startHeight, 50);
        mStarPadding = typedArray.getDimension(R.styleable.StarBar_starPadding,15);
        mStarClickable = typedArray.getBoolean(R.styleable.StarBar_starClickable,true);
        typedArray.recycle();
        refreshStars();
    }


    public void refreshStars() {
        // Without both drawables no stars are built, for example when XML omits emptyStar or
        // fillStar; drawables set afterwards take effect only after refreshStars runs.
        if (mEmptyStarDrawable == null || mFillStarDrawable == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking a second row of stars.
        removeAllViews();
        for (int i = 0; i < mTotalStarNum; i++) {
            // Example: with 5 total and 3 filled, stars 0 to 2 get the filled drawable, stars 3
            // and 4 the empty one, and only star 4 is marked last.
            ImageView starImageView = getStarImageView(i < mFillStarNum, i == mTotalStarNum - 1);
            starImageView.setOnClickListener(mOnClickListener);
            addView(starImageView);
        }
    }

    private ImageView getStarImageView(boolean isFill, boolean isLast) {
        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.round(mStarWidth), Math.round(mStarHeight));
        // Only the right margin carries the padding, and the last star gets none, so the row ends
        // flush.
        layoutParams.setMargins(0, 0, isLast? 0: Math.round(mStarPadding), 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(isFill ? mFillStarDrawable : mEmptyStarDrawable);
        return imageView;
    }

    /**
     * Like the other setters below, this only stores the value and does not rebuild the row.
     */
    public StarBar setFillStarDrawable(int resID) {
        mFillStarDrawable = ContextCompat.getDrawable(mContext, resID);
        return this;
    }

    public StarBar setEmptyStarDrawable(int resID) {
        mEmptyStarDrawable = ContextCompat.getDrawable(mContext, resID);
        return this;
    }

    public StarBar setStarWidth(float mStarWidth) {
        this.mStarWidth = mStarWidth;
        return this;
    }

    public StarBar setStarHeight(float mStarHeight) {
        this.mStarHeight = mStarHeight;
        return this;
    }

    public StarBar setStarPadding(float mStarPadding) {
        this.mStarPadding = mStarPadding;
        return this;
    }

    /**
     * This count is used only when refreshStars runs; a tap updates the images directly and leaves
     * this field unchanged.
     */
    public StarBar setFillStarNum(int mFillStarNum) {
        this.mFillStarNum = mFillStarNum;
        return this;
    }

    public StarBar setTotalStarNum(int mTotalStarNum) {
        this.mTotalStarNum = mTotalStarNum;
        return this;
    }

    public StarBar setStarClickable(boolean mStarClickable) {
        this.mStarClickable = mStarClickable;
        return this;
    }

    public StarBar setOnStarClickListener(OnStarClickListener mOnStarClickListener) {
        this.mOnStarClickListener = mOnStarClickListener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mStarClickable) {
            // Returning true claims every gesture, including its down event, so no star view gets
            // touch events.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mStarClickable) {
                return;
            }
            // The child index plus one gives the rating: tapping the third star (index 2) reports
            // 3 and fills stars 0 to 2.
            int index = indexOfChild(v);
            index += 1;
            // The listener is called before the images are updated.
            if (mOnStarClickListener != null) {
                mOnStarClickListener.onStarClick(index);
            }
            // The loop relies on the row holding exactly mTotalStarNum ImageView children, which
            // holds as long as refreshStars ran after the total was last set.
            for (int i = 0; i < mTotalStarNum; i++) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageDrawable(i < index ? mFillStarDrawable : mEmptyStarDrawable);
            }
        }
    };

    /**
     * Receives the 1-based number of the tapped star.
     */
    public interface OnStarClickListener {
        /**
         * 星级点击事件
         * @param starNum
         */
        void onStarClick(int starNum);
    }


}
