/*
 * Keeps one token per appId in a private SharedPreferences file that both methods open by the same
 * name; getToken gives an empty string until setToken has stored a value.
 */
package com.cyvofen.xksocket;

import android.content.Context;

/**
 * 统一视频服务分配的设备令牌，按appId存储
 */
public class ShareUtil {
    private static final String NAME = "xksocket";

    public static String getToken(Context context, String appId) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(appId, "");
    }

    public static void setToken(Context context, String appId, String token) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(appId, token).apply();
    }
}
