/*
 * Outcome reported by the payment channel, with a message on failure.
 */
package com.dallavan.paylib.callback;

/**
 * 支付渠道（SDK）的支付结果
 */
public interface IPayResultCallBack {
    void onPaySucceed();

    void onPayFailed(String failedMsg);
}
