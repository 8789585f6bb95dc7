/*
 * Wraps a LocationHelper to start and stop location updates, and keeps the latest BDLocation
 * passed to the built-in listener. The LocationHelper is created lazily on the first start call,
 * with the context given then, and later calls reuse it. getBDLocation returns null until a
 * location has arrived. It only changes while the built-in listener is the registered one.
 */
package com.dallavan.map_baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class BaiduMapHelper {
    private LocationHelper mLocationHelper;     //封装的定位
    private BDLocation mBDLocation;
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                mBDLocation = bdLocation;

                // A longitude equal to Double.MIN_VALUE is logged as a failed fix. The location is
                // stored in mBDLocation either way.
                if (mBDLocation.getLongitude() != Double.MIN_VALUE) {
                    Log.d("TAG", "定位成功");
                } else {
                    Log.e("TAG", "定位失败");
                }
            }

        }
    };


    /**
     * 开启定位服务
     *
     * @param context 上下文
     */
    public void startLocationService(Context context) {
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(context);
        }
        mLocationHelper.registerListener(mListener);
        mLocationHelper.start();
    }

    /**
     * 开启定位服务
     *
     * @param context  上下文
     * @param listener 定位监听
     */
    public void startLocationService(Context context, BDAbstractLocationListener listener) {
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(context);
        }
        // Replaces the built-in listener, so mBDLocation stops updating, and stopLocationService
        // will then unregister the caller's listener instead.
        mListener = listener;
        mLocationHelper.registerListener(mListener);
        mLocationHelper.start();
    }

    /**
     * 停止定位服务
     */
    public void stopLocationService() {
        if (mLocationHelper != null) {
            mLocationHelper.unregisterListener(mListener);
            mLocationHelper.stop();
        }
    }


    /**
     * 获取定位对象
     *
     * @return 定位信息
     */
    public BDLocation getBDLocation() {
        return mBDLocation;
    }

}
