/*
 * Payment body with busType fixed to "2". It carries patient, budget and invoice numbers and a
 * list of FeeRecord items.
 */
package com.dallavan.paylib.model.pay;

import java.util.List;

/**
 * 诊间支付
 */
public class ZJZFBodyVo extends PayBodyVo {
    public String paymentBudgetNumber;
    public String patientCode;
    public String invoiceNumber;
    public List<FeeRecord> feeRecords;

    public ZJZFBodyVo() {
        super("2");
    }
}
