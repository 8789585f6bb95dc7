/*
 * Integer codes for payment outcomes and drug delivery; the express and self-pickup codes differ
 * between the PAY_SUCCEED pair (0, 1) and the DRUG_DELIVERED pair (1, 2).
 */
package com.dallavan.pay.constant;

public class PayConstant {
    public static final int SUBMIT_ORDER_SUCCEED_PAY_TO_HOSP = 2;//预下单成功支付到院
    public static final int PAY_SUCCEED_DELIVERED_BY_EXPRESS = 0;//支付成功快递送达
    public static final int PAY_SUCCEED_DELIVERED_BY_SELF = 1;//支付成功到院自取
    public static final int DRUG_DELIVERED_BY_EXPRESS = 1;//快递到家
    public static final int DRUG_DELIVERED_BY_SELF = 2;//到院自取
    public static final int T_Y_PAY = 7;
}
