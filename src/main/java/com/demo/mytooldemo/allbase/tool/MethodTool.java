/*
 * Finds the Application for code that has no Context: it prefers MyApplication.context, then asks
 * ActivityThread.currentApplication through reflection, and turns any reflection failure into
 * IllegalStateException.
 */
package com.demo.mytooldemo.allbase.tool;

import android.app.Application;

import com.demo.mytooldemo.allbase.application.MyApplication;

public class MethodTool {

    /**
     * The application set by MyApplication.init, or before that the running one.
     */
    public static Application getApp() {
        if (MyApplication.context != null) {
            return (Application) MyApplication.context.getApplicationContext();
        }
        try {
            // A null from currentApplication is returned as null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
