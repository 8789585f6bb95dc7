package com.dallavan.checkappointment.model;

/**
 * 可改约的检查号源
 */
public class AppointmentSourceVo {
    private String sourceId;
    private String timePeriod; // 时段（显示用）
    private int remainNumber; // 剩余号数

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public int getRemainNumber() {
        return remainNumber;
    }

    public void setRemainNumber(int remainNumber) {
        this.remainNumber = remainNumber;
    }
}
