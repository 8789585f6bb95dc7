/*
 * Payment body that fixes busType to "5" and adds patient and admission record fields.
 */
package com.dallavan.paylib.model.pay;

/**
 * 出院结算
 */
public class CYJSBodyVo extends PayBodyVo {
    public String patientCode;
    public String inHospitalRecordNumber;

    public CYJSBodyVo() {
        super("5");
    }
}
