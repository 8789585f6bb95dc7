/*
 * Plain holder for one patient's name, ID card type and number, and patient code, read and written
 * through getters and setters; DisChargeMedicationConfig keeps one instance statically.
 */
package com.dallavan.dischargemedication.model;

/**
 * 就诊人
 */
public class PatientInfoVo {
    private String patientName;
    /**
     * Numeric code for the ID card kind; nothing checks its range, and an unset field reads 0.
     */
    private int patientIdCardType;
    private String patientIdCardNumber;
    private String patientCode;

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(int patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }
}
