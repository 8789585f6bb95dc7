/*
 * Thin wrapper that owns one Baidu LocationClient for a context. Callers register listeners
 * through it, then start and stop location updates.
 */
package com.dallavan.map_baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位的封装
 */
public class LocationHelper {
    /**
     * Created once per helper; every method delegates to this same client.
     */
    private final LocationClient mLocationClient;

    public LocationHelper(Context context) {
        mLocationClient = new LocationClient(context);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        mLocationClient.unRegisterLocationListener(listener);
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
