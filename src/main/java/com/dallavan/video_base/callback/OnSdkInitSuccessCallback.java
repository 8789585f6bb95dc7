/*
 * Single callback signalling that video SDK initialisation succeeded.
 */
package com.dallavan.video_base.callback;

/**
 * 视频SDK初始化成功
 */
public interface OnSdkInitSuccessCallback {
    void sdkInitSuccess();
}
