package com.dallavan.checkappointment;

import android.app.Application;

/**
 * 检查预约模块持有的宿主Application
 */
public class MyApplication {
    private static Application sInstance;

    public static void setInstance(Application application) {
        sInstance = application;
    }

    public static Application getInstance() {
        return sInstance;
    }
}
