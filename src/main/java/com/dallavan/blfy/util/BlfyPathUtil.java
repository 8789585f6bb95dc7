/*
 * Builds and caches the path of the app's folder under external storage's Android/data, named by
 * the configured package name with a fixed default when none is set, and creates the folder when
 * it is absent.
 */
package com.dallavan.blfy.util;

import android.os.Environment;

import com.dallavan.blfy.BlfyConfig;

import java.io.File;

/**
 * 用于获取路径的工具类
 */
public final class BlfyPathUtil {

    private static String mStoreDir;

    public static String getStoreDir() {
        if (mStoreDir == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            builder.append("/Android/data/");
            builder.append(BlfyConfig.getInstance().getPackageName() == null ? "com.dallavan.blfy" : BlfyConfig.getInstance().getPackageName());
            builder.append("/");
            File file = new File(builder.toString());
            if (!file.exists()) {
                boolean mkdirs = file.mkdirs();
                // The path is cached only when mkdirs succeeds; on failure this call returns null
                // and the next call tries again.
                if (mkdirs) {
                    mStoreDir = builder.toString();
                }
            } else {
                mStoreDir = builder.toString();
            }
            return mStoreDir;
        } else {
            // Later calls return the cached path and recreate the folder if it was removed,
            // without checking whether that works.
            File file = new File(mStoreDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return mStoreDir;
        }
    }

}
