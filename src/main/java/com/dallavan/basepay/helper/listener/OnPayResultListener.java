package com.dallavan.basepay.helper.listener;

/**
 * 支付结果
 */
public interface OnPayResultListener {
    /**
     * @param code 1成功 2失败
     */
    void payResult(int code, String msg, String outTradeNo);
}
