/*
 * Adds a prescription order number and an invoice number to the payment order body.
 */
package com.dallavan.remoteservice.model;

import com.dallavan.paylib.model.pay.YZSGHBodyVo;

/**
 * 处方外卖下单对象
 */
public class DrugOrderBodyVo extends YZSGHBodyVo {

    public String orderId;          //处方单号
    public String invoiceNumber;    //发票号
}
