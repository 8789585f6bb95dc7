/*
 * Holds one lazily created instance over the app's default SharedPreferences file behind a
 * synchronized singleton. put() stores Booleans as booleans and everything else as strings,
 * writing asynchronously through apply(). Numbers therefore come back only through getString:
 * put("n", 5) followed by getString("n") gives "5".
 */
package com.demo.mytooldemo.allbase.tool;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 工具（应用默认的 SharedPreferences 文件）
 */
public class SPTool {

    private static SPTool sInstance;
    private final SharedPreferences mSp;

    private SPTool() {
        mSp = PreferenceManager.getDefaultSharedPreferences(MethodTool.getApp());
    }

    public static synchronized SPTool getInstance() {
        if (sInstance == null) {
            sInstance = new SPTool();
        }
        return sInstance;
    }

    /**
     * Booleans are stored as booleans, anything else as its text.
     */
    public void put(String key, Object value) {
        if (value instanceof Boolean) {
            mSp.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            // A null value goes through putString(key, null), which SharedPreferences treats as
            // removing the key.
            mSp.edit().putString(key, value == null ? null : value.toString()).apply();
        }
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }
}
