/*
 * Single-field holder for the unit price, kept as a double.
 */
package com.dallavan.blfy.model;

/**
 * 复印收费规则
 */
public class BlfyBillRuleVo {
    public double unitPrice; // 元/张
}
