package com.dallavan.checkcommon.utils;

/**
 * 设备信息（设备号用于请求签名）
 */
public class DeviceUtil extends com.dallavan.baselib.util.DeviceUtil {
}
