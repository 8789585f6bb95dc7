/*
 * Immutable pair of a ResultEnum and a message, where getCode reports the enum's string code, e.g.
 * FAILED gives "1002".
 */
package com.quadedex.payment.hpaysdk.common;

/**
 * 请求失败的结果
 */
public class PayResult2 {
    private final ResultEnum result;
    private final String msg;

    public PayResult2(ResultEnum result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String getCode() {
        return result.getCode();
    }

    public String getMsg() {
        return msg;
    }
}
