/*
 * TextView that replaces one compound drawable with a caller-sized one and keeps the other three.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可以指定图标大小的TextView
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param position 0左 1上 2右 3下
     * @param width    图标宽度(px)
     * @param height   图标高度(px)
     */
    public void setDrawable(int position, Drawable drawable, int width, int height) {
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first; a
        // null drawable throws here.
        drawable.setBounds(0, 0, width, height);
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right, bottom, so position indexes that order; a
        // value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        drawables[position] = drawable;
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
