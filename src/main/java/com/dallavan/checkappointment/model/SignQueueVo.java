package com.dallavan.checkappointment.model;

/**
 * 签到后的排队信息：当前叫号与本人序号
 */
public class SignQueueVo {
    private String serialNumber;
    private String currentNumber;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }
}
