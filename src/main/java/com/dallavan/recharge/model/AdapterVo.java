/*
 * One list row. isParent tells whether parentVo or childVo holds its data.
 */
package com.dallavan.recharge.model;

import com.dallavan.common.model.ConsumptionDetailVo;
import com.dallavan.common.model.ConsumptionItemVo;

/**
 * 交易记录列表项：日期分组或交易明细
 */
public class AdapterVo {
    public boolean isParent;
    public ConsumptionDetailVo parentVo;
    public ConsumptionItemVo childVo;
}
