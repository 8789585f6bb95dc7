/*
 * Online-status query: an appId plus a DeviceBean list that Gson writes as nested objects through
 * toString.
 */
package com.cyvofen.xksocket.bean;

import java.util.List;

/**
 * 查询设备是否在线
 */
public class OnlineStatusRequest extends BaseBean {
    private String appId;
    private List<DeviceBean> deviceArray;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceArray(List<DeviceBean> deviceArray) {
        this.deviceArray = deviceArray;
    }
}
