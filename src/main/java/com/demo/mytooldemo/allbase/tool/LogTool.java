/*
 * Static helpers that write to Android's Log under MyToolConfig.TAG, only while
 * MyToolConfig.showLog is true. Info messages of 3072 characters or more are printed in chunks
 * through recursion, with a shared static counter capping the chain; debug, error and verbose
 * messages sit between two separator lines.
 */
package com.demo.mytooldemo.allbase.tool;

import android.util.Log;

import com.demo.mytooldemo.allbase.base_config.MyToolConfig;

public class LogTool {
    /**
     * Chunk size in characters: 3 * 1024 = 3072.
     */
    private static int logMaxLength = 3 * 1024;
    /**
     * Counts chunks in the current chain; reset to 1 by a short message or when the cap is hit.
     */
    private static int maxLogCache = 1;

    private LogTool() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String vlog) {
        if (MyToolConfig.showLog) {
            int length = vlog.length();
            if (length < logMaxLength) {
                Log.i(MyToolConfig.TAG, vlog);//小于logMaxLength长度的日志正常打印
                maxLogCache = 1;
            } else {//大于logMaxLength的分段打印
                // At most 129 chunks (396,288 characters) print before this notice replaces the
                // rest, which is then dropped.
                if (maxLogCache >= 130) {//日志量极大的时候给出提示
                    LogTool.i("当前日志已经超出范围，无法显示");
                    maxLogCache = 1;
                    return;
                }
                String logContent = vlog.substring(0, logMaxLength);//分割日志
                Log.i(MyToolConfig.TAG, logContent + "\r\n");//打印
                maxLogCache++;
                // For example, 7000 characters print as 3072, 3072, then 856, and the last piece
                // resets the counter.
                LogTool.i(vlog.substring(logMaxLength));//递归继续打印
            }

        }
    }


    public static void d(String vlog) {
        if (MyToolConfig.showLog) {
            Log.d(MyToolConfig.TAG, "===============================================================================");
            Log.d(MyToolConfig.TAG, "||" + vlog);
            Log.d(MyToolConfig.TAG, "===============================================================================");
        }
    }

    public static void e(String vlog) {
        if (MyToolConfig.showLog) {
            Log.e(MyToolConfig.TAG, "===============================================================================");
            Log.e(MyToolConfig.TAG, "||" + vlog);
            Log.e(MyToolConfig.TAG, "===============================================================================");
        }
    }

    public static void v(String vlog) {
        if (MyToolConfig.showLog) {
            Log.v(MyToolConfig.TAG, "===============================================================================");
            Log.v(MyToolConfig.TAG, "||" + vlog);
            Log.v(MyToolConfig.TAG, "===============================================================================");
        }
    }


}
