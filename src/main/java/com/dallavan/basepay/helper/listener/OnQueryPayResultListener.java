package com.dallavan.basepay.helper.listener;

/**
 * 支付结果查询
 */
public interface OnQueryPayResultListener {
    /**
     * @param code 1支付成功 2支付失败
     */
    void payResult(int code, String msg, String outTradeNo);
}
