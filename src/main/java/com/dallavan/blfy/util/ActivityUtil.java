/*
 * Static helpers that start an activity by class, putting an optional Bundle or String under the
 * single extra name "key". The target activity must read that same name, and must also know which
 * of the two types was sent.
 */
package com.dallavan.blfy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转：参数统一放在 extra "key" 下（Bundle 或 String）
 */
public class ActivityUtil {

    public static void startActivity(Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {
        context.startActivity(new Intent(context, clazz).putExtra("key", bundle));
    }

    /**
     * Uses the same extra name as the Bundle overload, so a receiver reading a Bundle under "key"
     * gets nothing usable from this call.
     */
    public static void startActivity(Context context, Class<?> clazz, String key) {
        context.startActivity(new Intent(context, clazz).putExtra("key", key));
    }

    /**
     * context须为Activity，结果回到它的onActivityResult
     */
    public static void startActivityForResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        ((Activity) context).startActivityForResult(new Intent(context, clazz).putExtra("key", bundle), requestCode);
    }
}
