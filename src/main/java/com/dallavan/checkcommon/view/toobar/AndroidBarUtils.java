/*
 * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the resource id is
 * not found.
 */
package com.dallavan.checkcommon.view.toobar;

import android.content.Context;

/**
 * 状态栏高度
 */
public class AndroidBarUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
