package com.dallavan.map_baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {
    private Context mContext;

    public NavigationHelper(Context context) {
        mContext = context;

    }

    public void navigateToHosp(BDLocation location, String hospLatitude, String hospLongitude, String hospName) {
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());

        if (!hasInstalledBaiduMap()) {
            Toast.makeText(mContext, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each point is written as latitude,longitude. For example, a start at 30.5, 120.1 gives
        // origin=latlng:30.5,120.1|name:我的位置. The #Intent;...;end tail carries the bdapp scheme
        // and the target package, which parseUri turns into fields of the Intent.
        String intent = "intent://map/direction?" +
                "origin=latlng:" + latitude + "," + longitude + "|name:我的位置" +  //起点
                "&destination=latlng:" + hospLatitude + "," + hospLongitude + "|name:" + hospName + //终点
                "&mode=driving" +  //导航路线方式
                "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        Intent intent1 = null;
        try {
            intent1 = Intent.parseUri(intent, 0);
            mContext.startActivity(intent1); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }



    /**
     * 导航到医院
     * @param lat1     出发点纬度
     * @param lon1     出发点经度
     * @param lat2     到达点纬度
     * @param lon2     到达点经度
     * @param hospName 目的地（医院）名称
     */
    public void navigateToHosp(double lat1, double lon1, double lat2, double lon2, String hospName) {

        if (!hasInstalledBaiduMap()) {
            Toast.makeText(mContext, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        String intent = "intent://map/direction?" +
                "origin=latlng:" + lat1 + "," + lon1 + "|name:我的位置" +  //起点
                "&destination=latlng:" + lat2 + "," + lon2 + "|name:" + hospName + //终点
                "&mode=driving" +  //导航路线方式
                "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        Intent intent1 = null;
        try {
            intent1 = Intent.parseUri(intent, 0);
            mContext.startActivity(intent1); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否安装了百度地图
     *
     * @return 是否安装百度地图
     */
    private boolean hasInstalledBaiduMap() {
        // Collects the name of every installed package and tests for the Baidu Map package. A null
        // or empty list yields false.
        PackageManager packageManager = mContext.getPackageManager();

        //获取设备上已安装应用的信息, flags为应用程序信息的标记位, 通常定义为0即可
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        List<String> nameList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {

                nameList.add(list.get(i).packageName);
            }
        }
        return nameList.contains("com.baidu.BaiduMap");
    }

}
