/*
 * Plain data holder of a name, a mobile number and an address, all public strings.
 */
package com.dallavan.blfy.model;

/**
 * 邮寄地址
 */
public class BlfyAddressVo {
    public String name;
    public String mobile;
    public String address;
}
