/*
 * Business result after the server confirms a payment; a failure also carries the trade number.
 */
package com.dallavan.paylib.callback;

/**
 * 服务端确认后的业务结果
 */
public interface IBusResultCallback {
    void onBusSucceed();

    void onBusFailed(String message, String outTradeNo);
}
