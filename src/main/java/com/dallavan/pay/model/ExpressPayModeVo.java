/*
 * Plain code-and-name pair for a transport-fee payment mode; not Parcelable.
 */
package com.dallavan.pay.model;

/**
 * 运输费支付方式
 */
public class ExpressPayModeVo {
    public String payModeCode;//运输费支付方式编码
    public String payModeName;//运输费支付方式名称
}
