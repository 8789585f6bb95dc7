package com.dallavan.blfy.callback;

/**
 * 宿主上传图片的结果回调
 *
 * @param resultCode 1 成功，其它失败
 */
public interface OnUploadPicCallback {
    void uploadPicResult(int resultCode, String filePath, String failMessage);
}
