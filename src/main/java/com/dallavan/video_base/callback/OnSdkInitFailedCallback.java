/*
 * Single callback signalling that video SDK initialisation failed.
 */
package com.dallavan.video_base.callback;

/**
 * 视频SDK初始化失败
 */
public interface OnSdkInitFailedCallback {
    void sdkInitFailed();
}
