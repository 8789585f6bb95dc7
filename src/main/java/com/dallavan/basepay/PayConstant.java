/*
 * Holds shared integer and string codes for the pay flow, covering payment kinds, aggregate pay
 * channels and result flags.
 */
package com.dallavan.basepay;

public class PayConstant {

    // 1001 支付流程成功
    public static final String PAY_SUCCESS_CODE = "1001";


    /**
     * Kinds of payment, numbered from 1 to 11.
     */
    public static final int APPOINT = 1;
    public static final int ZJZF = 2;
    public static final int RECHARGE = 3;
    public static final int ZYYJJ = 4;
    public static final int CYJS = 5;
    public static final int TWZX = 6;
    public static final int T_Y_PAY = 7;
    public static final int FZPY = 7;
    public static final int FZPY_CF = 8;
    public static final int CLOUD_PAY = 9;
    public static final int BLFY = 10;
    public static final int TJYY = 11;

    // 聚合支付渠道
    public static final int ALIPAY = 2;
    public static final int WECHAT = 3;

    /**
     * Pay results and query results use the same scheme: 1 means success and 2 means failure.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILED = 2;

    public static final int QUERY_PAY_SUCCESS = 1;
    public static final int QUERY_PAY_FAILED = 2;
}
