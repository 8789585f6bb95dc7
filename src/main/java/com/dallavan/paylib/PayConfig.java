/*
 * Static settings for the payment library, read by RetrofitClient. Token and sn are never null,
 * because a null value is stored as an empty string. The base URL is read only when the client is
 * first built, so init must be called after any URL change; it discards the cached client so the
 * next request rebuilds it.
 */
package com.dallavan.paylib;

import android.app.Application;

import com.dallavan.paylib.http.RetrofitClient;

/**
 * 支付库配置：请求地址、登录凭证、接入方
 */
public class PayConfig {
    private static String sToken = "";
    private static String sSn = "";
    private static String sBaseUrl;
    private static boolean sDebug;
    /**
     * Defaults to HLWYY when it is never set.
     */
    private static UserType sUserType = UserType.HLWYY;

    /**
     * 配置完成后调用：按新的地址重建请求客户端
     */
    public static void init(Application application) {
        RetrofitClient.reset();
    }

    public static void setToken(String token) {
        sToken = token == null ? "" : token;
    }

    public static String getToken() {
        return sToken;
    }

    public static void setSn(String sn) {
        sSn = sn == null ? "" : sn;
    }

    public static String getSn() {
        return sSn;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setUserType(UserType userType) {
        sUserType = userType;
    }

    public static UserType getUserType() {
        return sUserType;
    }
}
