package com.dallavan.common.network.listener;

/**
 * 请求成功回调
 */
public interface OnNetworkSuccessListener {
    /**
     * @param msg        响应信息
     * @param data       返回的数据(json字符串)
     * @param properties 自定义属性
     */
    void onSuccess(String msg, String data, String properties);
}
