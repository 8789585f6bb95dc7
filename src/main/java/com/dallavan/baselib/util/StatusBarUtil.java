/*
 * Sets or clears the light-status-bar flag on a window's decor view and keeps every other system
 * UI flag as it was.
 */
package com.dallavan.baselib.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏文字颜色
 */
public class StatusBarUtil {

    /**
     * 浅色状态栏(深色文字图标)，6.0及以上有效
     */
    public static void setStatusBarLightMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // OR-ing adds only this bit to the existing visibility flags.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 深色状态栏(白色文字图标)
     */
    public static void StatusBarDarkMode(Window window) {
        View decor = window.getDecorView();
        // AND with the complement clears just this bit; unlike the light mode, this path has no
        // version check.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
