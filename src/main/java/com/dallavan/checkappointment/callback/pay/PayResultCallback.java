package com.dallavan.checkappointment.callback.pay;

/**
 * 缴费结果
 */
public interface PayResultCallback {
    void onPayResult(boolean isSuccess);
}
