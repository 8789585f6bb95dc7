package com.dallavan.checkappointment.model;

import java.io.Serializable;

/**
 * 已预约的检查
 */
public class PatientAppointmentVo implements Serializable {
    private String checkRequestNumber; // 检查申请单号
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String checkItemName; // 检查项目
    private String timePeriod; // 预约时段（显示用）
    private String checkAddress; // 检查地点
    private String mattersNeedingAttention; // 注意事项
    private String appointmentDateTime; // 预约时间 yyyy-MM-dd HH:mm:ss
    private String appointmentRecordId;
    private int signInSign; // 1 已签到
    private int feeStatus; // 0 未缴费 1 已缴费
    private Long automaticCancellationRemainingSeconds; // 未缴费时距自动取消的秒数

    public String getCheckRequestNumber() {
        return checkRequestNumber;
    }

    public void setCheckRequestNumber(String checkRequestNumber) {
        this.checkRequestNumber = checkRequestNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getCheckAddress() {
        return checkAddress;
    }

    public void setCheckAddress(String checkAddress) {
        this.checkAddress = checkAddress;
    }

    public String getMattersNeedingAttention() {
        return mattersNeedingAttention;
    }

    public void setMattersNeedingAttention(String mattersNeedingAttention) {
        this.mattersNeedingAttention = mattersNeedingAttention;
    }

    public String getAppointmentDateTime() {
        return appointmentDateTime;
    }

    public void setAppointmentDateTime(String appointmentDateTime) {
        this.appointmentDateTime = appointmentDateTime;
    }

    public String getAppointmentRecordId() {
        return appointmentRecordId;
    }

    public void setAppointmentRecordId(String appointmentRecordId) {
        this.appointmentRecordId = appointmentRecordId;
    }

    public int getSignInSign() {
        return signInSign;
    }

    public void setSignInSign(int signInSign) {
        this.signInSign = signInSign;
    }

    public int getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(int feeStatus) {
        this.feeStatus = feeStatus;
    }

    public Long getAutomaticCancellationRemainingSeconds() {
        return automaticCancellationRemainingSeconds;
    }

    public void setAutomaticCancellationRemainingSeconds(Long automaticCancellationRemainingSeconds) {
        this.automaticCancellationRemainingSeconds = automaticCancellationRemainingSeconds;
    }
}
