/*
 * Serializable holder for one electronic admission certificate: its code, issue date, doctor and
 * department names with codes, and diagnosis. Because it is Serializable it can travel in an
 * Intent extra or a Bundle. Every field is a string with a plain getter and setter and no checks,
 * so unset values read as null.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * 电子住院证
 */
public class ElectronicResidentCardInfo implements Serializable {
    private String hospitalProveCode; // 住院证编号
    /**
     * Kept as the server's string; no date format is parsed or enforced here.
     */
    private String proveDate; // 开证时间
    private String doctorName;
    private String doctorCode;
    private String deptName;
    private String deptCode;
    private String diagnosis; // 诊断

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    public String getProveDate() {
        return proveDate;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }
}
