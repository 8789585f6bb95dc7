/*
 * Shows toasts by posting to a main-looper handler, so any thread may call showShort or showLong.
 */
package com.dallavan.baselib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast工具，可在任意线程调用，空文本不显示
 */
public class ToastUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The toast is created when the posted task runs, using ContextUtil's context.
        sHandler.post(() -> Toast.makeText(ContextUtil.getContext(), msg, duration).show());
    }
}
