/*
 * Serializable bundle of everything an admission booking submit needs: patient identity and
 * mobile, hospital, department and doctor names with codes, contact person, certificate, relation,
 * admission certificate code and date, and the record id. The object is passed whole from page to
 * page, so every field the submitting page reads must be set before it is handed over. Getters and
 * setters do no validation, and unset strings read as null.
 */
package com.dallavan.hospitalization.model;

import java.io.Serializable;

/**
 * 住院预约提交信息（确认信息页 -> 提交页）
 */
public class HospitalizationAppointmentSubmitInfo implements Serializable {
    private String patientName;
    private String patientCode;
    /**
     * The patient's own mobile, kept separate from contactsPhone, which belongs to the contact
     * person.
     */
    private String patientMobile;
    private String hospitalName;
    private String deptName;
    private String deptCode;
    private String doctorCode;
    private String doctorName;
    private String contacts;
    private String contactsPhone;
    private String hospitalCode;
    /**
     * Number and type are stored as separate strings, so the caller has to pair them correctly.
     */
    private String certificateNo;
    private String certificateType;
    private String relation;
    /**
     * Same names and types as the fields in ElectronicResidentCardInfo.
     */
    private String hospitalProveCode;
    private String proveDate;
    /**
     * A primitive int, so a fresh object already reads as a new booking without any call to
     * setRecordId.
     */
    private int recordId; // 重新预约时为原预约记录id，新预约为0

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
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

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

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

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
