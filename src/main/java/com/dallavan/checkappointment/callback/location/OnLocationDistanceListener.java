package com.dallavan.checkappointment.callback.location;

/**
 * 由宿主定位，返回当前位置到指定经纬度的距离（米）
 */
public interface OnLocationDistanceListener {
    long onLocationDistance(double latitude, double longitude);
}
