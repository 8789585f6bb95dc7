/*
 * Converts dp to pixels with the system display density, adding 0.5 to round: 10 dp at density
 * 2.75 is 27.5 + 0.5, which gives 28.
 */
package com.dallavan.baselib.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class SizeUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
