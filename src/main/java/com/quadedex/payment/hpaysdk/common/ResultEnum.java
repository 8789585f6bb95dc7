/*
 * Result outcomes, each bound to the fixed string code that getCode hands to result callbacks,
 * e.g. VERIFY_FAILED gives "1003".
 */
package com.quadedex.payment.hpaysdk.common;

/**
 * 结果码
 */
public enum ResultEnum {
    SUCCSS("1001"),
    FAILED("1002"),
    VERIFY_FAILED("1003");

    private final String code;

    ResultEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
