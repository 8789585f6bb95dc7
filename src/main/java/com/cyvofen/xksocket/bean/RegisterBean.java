/*
 * Registration reply; deviceToken has no setter, so only reflective parsing fills it.
 */
package com.cyvofen.xksocket.bean;

/**
 * 注册结果：分配的设备令牌
 */
public class RegisterBean extends BaseBean {
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }
}
