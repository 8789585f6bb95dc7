/*
 * One selectable payment channel with its code, label, explanation and icon value.
 */
package com.dallavan.paylib.model;

/**
 * 支付渠道
 */
public class PayTypeVo {
    public String payType;
    public String payTypeText;
    public String payExplain;
    public int payIcon;
}
