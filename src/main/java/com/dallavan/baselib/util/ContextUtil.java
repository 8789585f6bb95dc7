/*
 * Holds the application context in a static field; getContext returns null until init runs.
 */
package com.dallavan.baselib.util;

import android.content.Context;

/**
 * 全局ApplicationContext，需在Application.onCreate中调用init
 */
public class ContextUtil {
    private static Context sContext;

    public static void init(Context context) {
        // The application context is stored, so no Activity is kept alive by this field.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
