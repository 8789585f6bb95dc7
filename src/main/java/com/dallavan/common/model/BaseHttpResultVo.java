/*
 * Plain result holder with a numeric code, a data string and a message.
 */
package com.dallavan.common.model;

public class BaseHttpResultVo {
    public int code;
    public String data;
    public String message;
}
