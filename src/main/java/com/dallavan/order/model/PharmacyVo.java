/*
 * Wrapper for the list of hospital pharmacies available for pickup.
 */
package com.dallavan.order.model;

import java.util.List;

/**
 * 自取药房
 */
public class PharmacyVo {
    public List<HospAddressVo> pharmacyInfoList;//药房地址列表
}
