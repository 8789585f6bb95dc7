/*
 * Splits the boolean pay result into two callbacks: true calls onPaySuccess, false calls
 * onPayFailed with the fixed message "支付失败", so subclasses implement only those two.
 */
package com.dallavan.checkappointment.moduleconfig;

import com.dallavan.checkappointment.callback.pay.PayResultCallback;

/**
 * 缴费结果分为成功、失败两个回调
 */
public abstract class BasePayCallback implements PayResultCallback {

    @Override
    public void onPayResult(boolean isSuccess) {
        if (isSuccess) {
            onPaySuccess();
        } else {
            onPayFailed("支付失败");
        }
    }

    public abstract void onPaySuccess();

    public abstract void onPayFailed(String errorMessage);
}
