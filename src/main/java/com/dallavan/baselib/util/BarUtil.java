/*
 * Reads the framework's status_bar_height dimension from the system resources.
 */
package com.dallavan.baselib.util;

import android.content.res.Resources;

/**
 * 系统栏工具
 */
public class BarUtil {

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means no such resource exists, so the height is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
