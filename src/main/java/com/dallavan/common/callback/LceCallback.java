package com.dallavan.common.callback;

/**
 * lce 加载框回调
 */


public interface LceCallback {
    /**
     * 显示空框
     */
    void showEmpty();

    /**
     * 显示等待框
     */
    void showLoading();

    /**
     * 显示失败框
     */
    void showError(String retry);

    /**
     * 隐藏等待框
     */
    void hideLoading();
}
