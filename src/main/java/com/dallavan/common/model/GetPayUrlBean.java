/*
 * Holds a payment URL and its order number; both fields can only be read through getters.
 */
package com.dallavan.common.model;

/**
 * 统一支付地址及订单号
 */
public class GetPayUrlBean {
    private String payUrl;
    private String orderNo;

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
