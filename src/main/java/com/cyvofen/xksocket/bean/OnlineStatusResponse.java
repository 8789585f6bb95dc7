/*
 * Online-status reply whose deviceArray is kept as an unparsed Gson JsonArray.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.JsonArray;

/**
 * 在线的设备
 */
public class OnlineStatusResponse extends BaseBean {
    private JsonArray deviceArray;

    public JsonArray getDeviceArray() {
        return deviceArray;
    }
}
