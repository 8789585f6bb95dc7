/*
 * Mutable holder for the fields of a medical-insurance payment order: patient, hospital and HIS
 * identifiers, contact details, a budget number and amounts. Each field is reached only through
 * its getter and setter pair, and nothing is validated or derived, so a getter returns exactly
 * what the last setter stored.
 */
package com.dallavan.common.model;

/**
 * 医保支付生成订单bean
 */
public class TyzfBean {
    private String patientCode;
    private String busType;
    /**
     * Unset int fields, this one and payType, read as 0, which a reader cannot tell apart from an
     * explicitly stored 0.
     */
    private int outpatientType;
    private String hisOrderNumber;
    /**
     * Unset String fields stay null, because no setter replaces null with an empty string.
     */
    private String paymentBudgetNumber;
    private String mobile;
    private String name;
    private String hospitalCode;
    private int payType;
    /**
     * Amounts are doubles, so decimal fees such as 0.1 are held only approximately and should be
     * rounded before display or comparison. YbPreSettlementBean carries its amounts as strings
     * instead.
     */
    private double amt;
    private double totalFee;
    private String inHospitalRecordNumber;

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public int getOutpatientType() {
        return outpatientType;
    }

    public void setOutpatientType(int outpatientType) {
        this.outpatientType = outpatientType;
    }

    public String getHisOrderNumber() {
        return hisOrderNumber;
    }

    public void setHisOrderNumber(String hisOrderNumber) {
        this.hisOrderNumber = hisOrderNumber;
    }

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getAmt() {
        return amt;
    }

    public void setAmt(double amt) {
        this.amt = amt;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }
}
