/*
 * Registration payment body that extends the paylib PayBodyVo with order, invoice, patient and
 * budget keys.
 */
package com.dallavan.basepay.model;

/**
 * description：预约挂号支付业务的实体,用于上传
 */
public class YYGHBodyVo extends com.dallavan.paylib.model.pay.PayBodyVo{
    public String hisOrderNumber;
    public String invoiceNumber;
    public String outpatientType;
    public String patientCode;
    public String paymentBudgetNumber;

    public YYGHBodyVo() {
        super("1");
    }

}
