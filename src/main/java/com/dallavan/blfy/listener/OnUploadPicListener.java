/*
 * Passes a local image path to the implementer, which uploads it and reports through the callback.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnUploadPicCallback;

/**
 * 上传图片（JKCS，由宿主上传，结果经回调返回）
 */
public interface OnUploadPicListener {
    void uploadPic(String path, OnUploadPicCallback onUploadPicCallback);
}
