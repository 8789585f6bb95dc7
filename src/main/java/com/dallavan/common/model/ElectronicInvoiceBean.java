/*
 * One electronic invoice for display: hospital, invoice number, patient and patient type, amount,
 * payment time and a url. Every field is a String with only a getter, so the amount and time are
 * returned unparsed.
 */
package com.dallavan.common.model;

/**
 * 电子发票
 */
public class ElectronicInvoiceBean {

    private String hospitalName;
    private String invoiceNumber;
    private String patientName;
    private String patientStyle;
    private String payAmount;
    private String payTime;
    private String url;

    public String getHospitalName() {
        return hospitalName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientStyle() {
        return patientStyle;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getUrl() {
        return url;
    }
}
