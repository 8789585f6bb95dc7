/*
 * Payment body with busType fixed to "3", plus a patient code.
 */
package com.dallavan.paylib.model.pay;

/**
 * 账户充值
 */
public class ZHCZBodyVo extends PayBodyVo {
    public String patientCode;

    public ZHCZBodyVo() {
        super("3");
    }
}
