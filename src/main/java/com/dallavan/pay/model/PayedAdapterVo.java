/*
 * Plain holder for one row: a PayedVo, a PayedItemVo and an isParent flag.
 */
package com.dallavan.pay.model;

// 实际执行情况数据
public class PayedAdapterVo {

    public PayedVo parentVo;
    public PayedItemVo childVo;
    public boolean isParent;
}
