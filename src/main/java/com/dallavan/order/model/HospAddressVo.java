package com.dallavan.order.model;

/**
 * 药房地址
 */
public class HospAddressVo {
    public String pharmacyName;//药房名称
    public String address;//地址
    public String telephone;//电话
    public String latitude;//纬度
    public String longitude;//经度
}
