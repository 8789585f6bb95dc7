/*
 * Text view whose background comes from a RoundViewDelegate built from the layout attributes;
 * runtime changes go through getDelegate().
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角TextView
 */
public class RoundTextView extends AppCompatTextView {
    private final RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        // Passes the platform text view style, so the two-argument constructor keeps the theme's
        // text styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}
