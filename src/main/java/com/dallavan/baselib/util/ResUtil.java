/*
 * Reads dimension and string resources through the context returned by ContextUtil.getContext().
 */
package com.dallavan.baselib.util;

/**
 * 资源读取工具
 */
public class ResUtil {

    /**
     * dimen资源的像素值
     */
    public static int getDp(int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels, and a nonzero size gives at least 1. getSp
        // returns the unrounded float.
        return ContextUtil.getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * sp类型dimen资源的像素值
     */
    public static float getSp(int dimenRes) {
        return ContextUtil.getContext().getResources().getDimension(dimenRes);
    }

    public static String getStr(int stringRes) {
        return ContextUtil.getContext().getString(stringRes);
    }
}
