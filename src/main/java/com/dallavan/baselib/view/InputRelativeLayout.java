/*
 * Only passes its constructors to the parent class of the same simple name, so all keyboard-state
 * behavior comes from that parent.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 监听软键盘弹出/收起的RelativeLayout(setKeyBordStateListener：1弹出，0收起)
 * 实现沿用com.dallavan.common.view.InputRelativeLayout
 */
public class InputRelativeLayout extends com.dallavan.common.view.InputRelativeLayout {

    public InputRelativeLayout(Context context) {
        super(context);
    }

    public InputRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
