/*
 * Receives a request's cache name, success flag and result text.
 */
package com.demo.mytooldemo.allbase.base_network;

/**
 * OkHttpTool 请求结果的接收方（在主线程回调）
 */
public interface BaseGetInfoFromNetWorkView {
    void getDataFromNetWork(String cacheName, boolean success, String result);
}
