/*
 * Server order reply. Which fields are filled depends on the channel, and the others stay null.
 */
package com.dallavan.paylib.model;

/**
 * 下单结果：支付宝/微信用tradeNo、tradeInfo，健康支付用appPayUrl、developerId、sign、encryptData
 */
public class PayOrderVo {
    public String tradeNo;
    public String tradeInfo;
    public String appPayUrl;
    public String developerId;
    public String sign;
    public String encryptData;
}
