/*
 * Generic response envelope. Callers read whichever of data or body, and msg or message, is
 * filled.
 */
package com.dallavan.paylib.model;

/**
 * 支付接口返回：数据在data，部分接入方在body
 */
public class BaseHttpResultVo<T> {
    public int code;
    public String msg;
    public String message;
    public T data;
    public T body;
}
