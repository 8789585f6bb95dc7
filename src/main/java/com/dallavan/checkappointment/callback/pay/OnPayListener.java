package com.dallavan.checkappointment.callback.pay;

/**
 * 由宿主完成缴费，结果经callback返回
 */
public interface OnPayListener {
    void onPay(PayResultCallback callback);
}
