/*
 * Success flag and message handed back once a payment channel finishes.
 */
package com.dallavan.paylib.model;

/**
 * 支付渠道返回的最终结果
 */
public class FinalPayResult {
    public boolean isSucceed;
    public String resultMsg;
}
