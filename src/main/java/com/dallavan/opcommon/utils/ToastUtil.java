/*
 * Adds showLength, which shows the message through the base showLong.
 */
package com.dallavan.opcommon.utils;

/**
 * 提示
 */
public class ToastUtil extends com.dallavan.baselib.util.ToastUtil {

    public static void showLength(String msg) {
        showLong(msg);
    }
}
