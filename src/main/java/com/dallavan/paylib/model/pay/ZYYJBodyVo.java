/*
 * Payment body with busType fixed to "4", plus patient and admission record fields.
 */
package com.dallavan.paylib.model.pay;

/**
 * 住院预缴金
 */
public class ZYYJBodyVo extends PayBodyVo {
    public String patientCode;
    public String inHospitalRecordNumber;

    public ZYYJBodyVo() {
        super("4");
    }
}
