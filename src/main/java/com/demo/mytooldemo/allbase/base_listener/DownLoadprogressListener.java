/*
 * Reports a download's total size, the bytes done so far, and completion or failure.
 */
package com.demo.mytooldemo.allbase.base_listener;

/**
 * OkHttpTool 下载进度（在 OkHttp 的线程回调）
 */
public interface DownLoadprogressListener {
    void readyDownLoad(long total);

    void downLoading(long total, long done);

    void downLoadCompleted(long total);

    void downLoadFailed();
}
