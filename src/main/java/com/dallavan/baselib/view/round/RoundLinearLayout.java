/*
 * LinearLayout whose background is generated by a RoundViewDelegate from the layout's rounded-view
 * attributes; callers change colour, corners or stroke at runtime through getDelegate().
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角LinearLayout
 */
public class RoundLinearLayout extends LinearLayout {
    private final RoundViewDelegate mDelegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
