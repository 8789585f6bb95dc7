/*
 * Call reply with two device tokens and the outcome in the inherited code; it has only setters, so
 * it is built locally and sent through toString.
 */
package com.cyvofen.xksocket.bean;

/**
 * 视频呼叫的应答（code 0接受，3001拒绝，3002不支持的厂商，3004占线）
 */
public class VideoCallResponse extends BaseBean {
    private String deviceToken;
    private String targetDeviceToken;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setTargetDeviceToken(String targetDeviceToken) {
        this.targetDeviceToken = targetDeviceToken;
    }
}
