/*
 * Reads the default display's metrics once, in the constructor, so getHeight returns the pixel
 * height as it was at that moment, even after a rotation.
 */
package com.dallavan.hospitalization.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {
    private final DisplayMetrics mMetrics = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    public int getHeight() {
        return mMetrics.heightPixels;
    }
}
