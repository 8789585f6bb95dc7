/*
 * Payment body with only a consultId. It has no constructor of its own, so busType starts null.
 */
package com.dallavan.paylib.model.pay;

/**
 * 在线问诊，由服务端下发的支付体解析而来
 */
public class ZXWZBodyVo extends PayBodyVo {
    public String consultId;
}
