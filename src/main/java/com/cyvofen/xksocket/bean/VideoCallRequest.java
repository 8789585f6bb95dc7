/*
 * Video call message holding the app, a device token and a target device token, a brand and a
 * free-text message; it is sent as JSON through the inherited toString, and every field except
 * appId can also be read back.
 */
package com.cyvofen.xksocket.bean;

/**
 * 视频呼叫
 */
public class VideoCallRequest extends BaseBean {
    private String appId;
    private String brand;
    private String targetDeviceToken;
    private String deviceToken;
    private String message;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getTargetDeviceToken() {
        return targetDeviceToken;
    }

    public void setTargetDeviceToken(String targetDeviceToken) {
        this.targetDeviceToken = targetDeviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
