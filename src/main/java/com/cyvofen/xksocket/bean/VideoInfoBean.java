/*
 * Room-entry message with the app, two device tokens, a brand and rtcInitParam; rtcInitParam stays
 * a raw Gson JsonObject, so whatever keys it carries pass through untouched.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.JsonObject;

/**
 * 进入视频房间的参数（rtcInitParam：roomId、userId、sdkAppId、userSig、privateMapKey）
 */
public class VideoInfoBean extends BaseBean {
    private String appId;
    private String targetDeviceToken;
    private String brand;
    private String deviceToken;
    /**
     * Gson's JsonObject.get returns null for a missing key, so readers must check each key.
     */
    private JsonObject rtcInitParam;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTargetDeviceToken(String targetDeviceToken) {
        this.targetDeviceToken = targetDeviceToken;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public JsonObject getRtcInitParam() {
        return rtcInitParam;
    }

    public void setRtcInitParam(JsonObject rtcInitParam) {
        this.rtcInitParam = rtcInitParam;
    }
}
