/*
 * Base payment body holding busType. The no-argument constructor leaves busType null.
 */
package com.dallavan.paylib.model.pay;

/**
 * 支付业务体，下单时序列化后随订单提交
 */
public class PayBodyVo {
    public String busType;

    public PayBodyVo() {
    }

    public PayBodyVo(String busType) {
        this.busType = busType;
    }
}
