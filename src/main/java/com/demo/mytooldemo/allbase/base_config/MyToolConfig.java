/*
 * Mutable static settings read elsewhere: the log tag and switch, whether the cache is built, and
 * where errors and cache data are saved.
 */
package com.demo.mytooldemo.allbase.base_config;

import android.os.Environment;

import java.io.File;

public class MyToolConfig {
    public static String TAG = "dataLog";
    public static boolean showLog = true;
    public static boolean needInitCache = true;

    /*****************************************缓存内容 、错误信息 等一系列数据保存的路径、文件名等**********************************************/
    public static File saveErrorFile = new File(Environment.getExternalStorageDirectory(), "error/cacheName");
    public static boolean saveErrorToLocalFile = true;
}
