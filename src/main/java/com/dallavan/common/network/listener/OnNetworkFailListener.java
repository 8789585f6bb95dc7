package com.dallavan.common.network.listener;

/**
 * 请求失败回调
 */
public interface OnNetworkFailListener {
    /**
     * @param code 状态码，-1为网络错误，-2为解析失败
     * @param msg  失败信息
     */
    void onFail(int code, String msg);
}
