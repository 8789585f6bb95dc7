/*
 * A single callback with no arguments, so implementers cannot tell success from failure.
 */
package com.dallavan.common.network.listener;

/**
 * 请求结束回调，成功或失败之后都会调用
 */
public interface OnNetworkFinishListener {
    void onFinish();
}
