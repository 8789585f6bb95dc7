/*
 * One fee document, identified by its number, with its type code and name.
 */
package com.dallavan.paylib.model.pay;

/**
 * 缴费单据
 */
public class FeeRecord {
    public String feeNo;
    public String feeTypeCode;
    public String feeTypeName;
}
