package com.dallavan.chat.model;

/**
 * H5传来的支付信息
 */
public class H5PayInfoVo {
    public String hospitalCode;
    public String payType;
    public String body;//支付体（json）
}
