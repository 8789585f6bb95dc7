/*
 * Holds one hospital admission reservation record as plain fields with getters and setters, and
 * implements Serializable so it can travel in a Bundle, which is how the reservation fragment
 * receives it. Most getters return the stored value unchanged, but getExpectDate and
 * getNoticeWardName turn null or empty into an empty string, and getAppointmentDate also cuts the
 * value to its first ten characters. The status code is kept raw, and the fragment maps it to a
 * display label.
 */
package com.dallavan.hospitalization.model;

import android.text.TextUtils;

import java.io.Serializable;

public class HospitalizationAppointmentInfo implements Serializable {
    /**
     * Passed as the record id extra when the user restarts the reservation from the fragment.
     */
    private int recordId; // "recordId": 7,
    private String hospitalName;
    private String orgId; // "orgId": "01",
    private String patientCode;
    private String personName;
    private String certificateType; // "certificateType": "01",
    private String certificateTypeText; // "certificateTypeText": "身份证",
    private String certificateNo;
    private String deptName; // "deptName": "内科",
    private String wardType; // "wardType": "02",
    private String wardTypeName;
    private String expectDate; // "expectDate": "2020-07-20 15:55:50.000",
    private String appointmentDate;// "appointmentDate":"",
    private String patientMobile;
    private String contacts;// "contacts": "联系人",
    private String contactsPhone; // "contactsPhone": "联系人电话",
    private String hospitalProveCode; // "hospitalProveCode": "证明编号",
    private String proveDate; // "proveDate": null,
    private String doctorName; // "doctorName": "医生名称",
    private String doctorCode; // "doctorCode": "医生编码",
    /**
     * Raw status code. The reservation fragment labels "01", "02" and "03" and shows any other
     * code unchanged.
     */
    private String status; // "status": "01",
    /**
     * Declared as a String even though its sample comment shows a number, so callers get text and
     * must parse it themselves if they need a number.
     */
    private String deptCode;// "deptCode": 657258,
    private String relation;// "relation": 5,
    private String noticeWardName;// "noticeWardName": null

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateTypeText() {
        return certificateTypeText;
    }

    public void setCertificateTypeText(String certificateTypeText) {
        this.certificateTypeText = certificateTypeText;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getWardType() {
        return wardType;
    }

    public void setWardType(String wardType) {
        this.wardType = wardType;
    }

    public String getExpectDate() {
        // TextUtils.isEmpty treats null and "" alike, so callers such as the date formatter in the
        // fragment never receive null from here.
        return TextUtils.isEmpty(expectDate) ? "" : expectDate;
    }

    public String getAppointmentDate() {
        // Null or empty returns "" first, so the length check below never runs on null.
        if (TextUtils.isEmpty(appointmentDate)) {
            return "";
        }
        // Keeps only the first ten characters, which for a value shaped like the expectDate sample
        // is the "yyyy-MM-dd" part. A value of ten characters or fewer comes back as it is.
        if (appointmentDate.length() > 10) {
            return appointmentDate.substring(0, 10);
        }
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWardTypeName() {
        return wardTypeName;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }


    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getNoticeWardName() {
        // Same null-to-empty normalization as getExpectDate, so display code can set it on a view
        // without a null check.
        return TextUtils.isEmpty(noticeWardName) ? "" : noticeWardName;
    }

    public void setNoticeWardName(String noticeWardName) {
        this.noticeWardName = noticeWardName;
    }
}
