/*
 * Callback receiving a result code and message for pay and verify requests.
 */
package com.quadedex.payment.hpaysdk.interfaces;

/**
 * 支付结果回调，code见ResultEnum
 */
public interface HPayResultListener {
    void result(String code, String msg);
}
