package com.dallavan.common.config;

import android.content.Context;

import java.io.File;

/**
 * 文件配置
 */

public class FileConfig {
    /**
     * App-specific external directory. Android returns null when shared storage is unavailable,
     * in which case the internal files directory is used; every cache path below builds on it.
     */
    public static File getRootFile(Context context){
        File dir = context.getExternalFilesDir("");
        return dir != null ? dir : context.getFilesDir();
    }

    public static File getCacheFile(Context context){
        File f =new File(getCache(context),"file");
        if (!f.exists()){
            f.mkdirs();
        }
        return f;
    }

    /**
     * Each getter creates its missing folder, giving root/cache/file or root/cache/pic.
     */
    private static File getCache(Context context){
        File f =new File(getRootFile(context),"cache");
        if (!f.exists()){
            f.mkdirs();
        }
        return f;
    }

    public static File getCachePic(Context context){
        File f =new File(getCache(context),"pic");
        if (!f.exists()){
            f.mkdirs();
        }
        return f;
    }
}
