/*
 * Payment body that adds the application record ID to the base PayBodyVo; the constructor takes
 * both the bus type and that ID.
 */
package com.dallavan.blfy.model;

import com.dallavan.paylib.model.pay.PayBodyVo;

/**
 * 病历复印的支付业务体
 */
public class BlfyPayBodyVo extends PayBodyVo {
    public String copyApplyRecordId;

    public BlfyPayBodyVo(String busType, String copyApplyRecordId) {
        super(busType);
        this.copyApplyRecordId = copyApplyRecordId;
    }
}
