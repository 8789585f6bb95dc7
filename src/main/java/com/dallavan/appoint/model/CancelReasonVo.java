/*
 * Reason text with a mutable flag that marks it as chosen.
 */
package com.dallavan.appoint.model;

/**
 * 取消预约原因
 */
public class CancelReasonVo {
    public String reason;
    public boolean isSelect;
}
