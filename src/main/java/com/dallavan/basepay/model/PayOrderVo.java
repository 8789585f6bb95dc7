/*
 * Plain public fields describing a placed payment order.
 */
package com.dallavan.basepay.model;

/**
 * 健康支付下单结果
 */
public class PayOrderVo {
    public String appPayUrl;
    public String developerId;
    public String outTradeNo;
    public String sign;
    public String encryptData;
}
