/*
 * Keeps one ACache per cache directory in a static map keyed by absolute path, so two File objects
 * naming the same path share an instance. Entries are never removed.
 */
package com.demo.mytooldemo.allbase.base_cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存目录，每个目录一个实例
 */
public class ACache {

    private static final Map<String, ACache> sInstances = new HashMap<>();
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * The directory is created if missing.
     */
    public static synchronized ACache get(Context context, File cacheDir) {
        ACache cache = sInstances.get(cacheDir.getAbsolutePath());
        if (cache == null) {
            // mkdirs runs only the first time a path is seen in this process.
            cacheDir.mkdirs();
            cache = new ACache(cacheDir);
            sInstances.put(cacheDir.getAbsolutePath(), cache);
        }
        return cache;
    }
}
