/*
 * Wraps android.util.Log and checks ProjectConfig.showLog on each call.
 */
package com.dallavan.common.util;

import android.util.Log;

import com.dallavan.common.config.ProjectConfig;

/**
 * 日志，ProjectConfig.showLog为false时不输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        if (ProjectConfig.showLog) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (ProjectConfig.showLog) Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (ProjectConfig.showLog) Log.i(tag, String.valueOf(msg));
    }
}
