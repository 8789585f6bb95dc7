/*
 * Device payload whose fields go out as JSON through the inherited toString; of these fields, only
 * appId can be read back.
 */
package com.cyvofen.xksocket.bean;

/**
 * 设备：注册、登录及在线状态查询
 */
public class DeviceBean extends BaseBean {
    private String appId;
    /**
     * Stored as a plain int, so ClientType.ANDROID.value() gives 2; if unset it stays 0 and is
     * still written, since a primitive is never null.
     */
    private int clientType;
    private String deviceToken;
    private String sign;

    public enum ClientType {
        ANDROID(2);

        private final int value;

        ClientType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
