/*
 * Patient chosen by the host. The name, ID card type and ID card number can be read and written
 * through accessors.
 */
package com.dallavan.operationsearch.model;

/**
 * 就诊人
 */
public class PatientInfoVo {
    /**
     * Fields are private and stay null until set; OpSearchConfig keeps one instance of this class
     * as shared static state.
     */
    private String patientName;
    private String patientIdCardType;
    private String patientIdCardNumber;
    private String patientCodeList; // 病人编码

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(String patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }

    public void setPatientCodeList(String patientCodeList) {
        this.patientCodeList = patientCodeList;
    }
}
