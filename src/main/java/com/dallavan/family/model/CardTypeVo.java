/*
 * Display name and code pair for one card type the hospital accepts.
 */
package com.dallavan.family.model;

/**
 * 医院支持认证的卡类型(auth/hinfo/getCardList)
 */
public class CardTypeVo {
    public String cardtypetitle;//卡类型名称
    public String cardype;//卡类型编码，"3"社保卡，"7"、"10"以证件号为卡号
}
