/*
 * Lists the self-pickup pharmacy addresses. Each row shows an address, a tappable phone number and
 * a small Baidu map with a marker, and tapping the map offers navigation from the user's current
 * position. onCreate builds the adapter and refresh layout, then calls the refresh listener. That
 * listener posts a form request with the login user's hospital code and mPharmacyId and refills
 * mHospAddressList in place. Location tracking runs through mBaiduMapHelper between onStart (once
 * location permission is granted) and onStop, and the navigation dialog reads its last fix. Every
 * map view the adapter binds is kept in mMapList so onDestroy can release it.
 */
package com.dallavan.order.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.adapter.wrapper.HeaderAndFooterWrapper;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.dallavan.order.R;
import com.dallavan.order.model.HospAddressVo;
import com.dallavan.order.model.PharmacyVo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 自取说明界面
 */
@Route(path = "/order/InstructionsOfTakeActivity")
public class InstructionsOfTakeActivity extends BaseActivity
{
    /**
     * Created only after location permission is granted in onStart. While it is null, the navigate
     * action tells the user to wait for location.
     */
    private BaiduMapHelper mBaiduMapHelper;
    /**
     * Backing list handed to the adapter, so the refresh callback must clear and refill this same
     * instance rather than replace it.
     */
    private List<HospAddressVo> mHospAddressList = new ArrayList<>();
    private HeaderAndFooterWrapper<HospAddressVo> mAdapter;
    /**
     * Built lazily on the first refresh and reused by later ones.
     */
    private NetworkTask mNetworkTask;
    /**
     * Coordinates of the most recently bound row that had a valid position.
     */
    private double mLatitude;
    private double mLongitude;
    private CallPhoneHelper mCallPhoneHelper;
    /**
     * Collects every map view bound by the adapter so onDestroy can call onDestroy on each.
     */
    private List<TextureMapView> mMapList = new ArrayList<>();
    private NavigationHelper mNavigationHelper;
    /**
     * Set by ARouter injection from the "pharmacyId" extra and sent with every refresh request.
     */
    @Autowired(name = "pharmacyId")
    String mPharmacyId;
    /**
     * Kept as a field so each map's touch listener can switch this list's touch interception on
     * and off.
     */
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_instructions_of_take);

        // initView must run first, because it creates mAdapter and mLoadViewHelper, which initData
        // and the refresh callback use.
        initView();
        initData();
    }

    private void initData() {
        // Calls the listener directly, because the swipe layout only fires it when the user pulls.
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    private void initView() {
        initToolbar("自取说明");

        // Binds one row per entry of mHospAddressList, showing the address joined to the pharmacy
        // name with a space.
        CommonAdapter<HospAddressVo> adapter = new CommonAdapter<HospAddressVo>(mContext, R.layout.order_item_hosp_address, mHospAddressList) {
            @Override
            protected void convert(ViewHolder holder, HospAddressVo vo, int position) {
                holder.setText(R.id.address_tv, vo.address + " " + vo.pharmacyName);
                holder.setText(R.id.mobile_tv, vo.telephone);
                // The call helper is created on the first tap of any row and reused for later
                // taps.
                holder.setOnClickListener(R.id.mobile_tv, v -> {
                    if (mCallPhoneHelper == null)
                        mCallPhoneHelper = new CallPhoneHelper(InstructionsOfTakeActivity.this);
                    mCallPhoneHelper.showCallPhoneDialog(vo.telephone);
                });

                TextureMapView mapView = holder.getView(R.id.map_view);
                mMapList.add(mapView);
                setMap(mapView, vo);
            }
        };
        // The refresh callback notifies this wrapper, not the inner adapter, so the footer stays
        // after the rows.
        mAdapter = new HeaderAndFooterWrapper<>(adapter);

        View footView = LayoutInflater.from(mContext).inflate(R.layout.order_layout_foot, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter.addFootView(footView);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(refreshLayout, mOnRefreshListener);

        // Loading, empty and error states are drawn over the refresh layout and tied to its
        // spinner.
        mLoadViewHelper = new LoadViewHelper(refreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(refreshLayout);
    }

    /**
     * Clears overlays and the click listener first, because row views are recycled; otherwise a
     * reused map would keep the previous row's marker and navigation target. Rows with missing,
     * unparsable or zero coordinates return right after this reset and keep a blank map that
     * ignores clicks.
     */
    private void setMap(TextureMapView mapView, HospAddressVo hospAddressVo) {
        mapView.getMap().clear();
        mapView.getMap().setOnMapClickListener(null);
        if (TextUtils.isEmpty(hospAddressVo.latitude) || TextUtils.isEmpty(hospAddressVo.longitude)) return;

        // Both start at 0, so a parse failure on either string leaves that axis at 0, and the
        // check below then rejects the row.
        double latitude = 0, longitude = 0;
        try {
            latitude = Double.parseDouble(hospAddressVo.latitude);
            longitude = Double.parseDouble(hospAddressVo.longitude);
        } catch (Exception e) {
            LogUtil.e("TAG", e.getMessage());
        }

        // Zero on either axis counts as no position. For example, latitude "30.5" with longitude
        // "x" leaves longitude 0, so the row shows no marker.
        if (latitude == 0 || longitude == 0) return;

        mapView.showZoomControls(false);
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);


        LatLng latLng = new LatLng(latitude, longitude);

        // Centres the map on the pharmacy at zoom level 18.
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(18).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));


        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.order_icon_hosp_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);

        // While a finger is down or moving, the list is told not to intercept, so drags pan the
        // map instead of scrolling the list. On ACTION_UP interception is allowed again. Returning
        // false still lets the map handle every event.
        mapView.getChildAt(0).setOnTouchListener((v, event) -> {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                recyclerView.requestDisallowInterceptTouchEvent(false);
                recyclerView.performClick();
            }
            else {
                recyclerView.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });


        mLatitude = latitude;
        mLongitude = longitude;
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                new CustomDialog.Builder(mContext).setContent("确定打开百度地图导航到医院吗？")
                        .setCancelable(true)
                        .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .setPositiveButton("确定", (dialog, which) -> {
                            dialog.dismiss();

                            // The current fix is the start point of the route. A null helper means
                            // permission was not granted; a null location means no fix has arrived
                            // yet.
                            if (mBaiduMapHelper == null || mBaiduMapHelper.getBDLocation() == null) {
                                ToastUtil.showShort("请等待定位完成");
                                return;
                            }

                            // A longitude equal to Double.MIN_VALUE is treated as a failed fix, so
                            // the user is offered the system location settings instead of
                            // navigation.
                            if (mBaiduMapHelper.getBDLocation().getLongitude() == Double.MIN_VALUE) {
                                showLocationFailedDialog();
                                return;
                            }

                            if (mNavigationHelper == null)
                                mNavigationHelper = new NavigationHelper(mContext);
                            mNavigationHelper.navigateToHosp(mBaiduMapHelper.getBDLocation(), hospAddressVo.latitude, hospAddressVo.longitude, getString(R.string.app_name));
                        })
                        .create().show();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps do not open the navigation dialog; only onMapClick does.
                return false;
            }
        });
    }

    private void showLocationFailedDialog() {
        new CustomDialog.Builder(mContext).setContent("定位失败，无法导航，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    }

    /**
     * Used for the first load, for pull-to-refresh and as the retry action of the empty view.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (mNetworkTask == null)
                mNetworkTask = new NetworkTask();

            mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                    .setUrl("auth/diagnosisPayment/getPharmacyAddress")
                    .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                    .addParameter("pharmacyId", mPharmacyId)
                    .onSuccess((code, json, msg) -> {
                        // A null result, a missing list or an empty list shows the empty view and
                        // leaves the previous rows in mHospAddressList as they were.
                        PharmacyVo pharmacyVo = JSON.parseObject(json, PharmacyVo.class);
                        if (pharmacyVo == null || pharmacyVo.pharmacyInfoList == null || pharmacyVo.pharmacyInfoList.size() <= 0) {
                            mLoadViewHelper.showEmpty(mOnRefreshListener);
                            return;
                        }

                        mLoadViewHelper.restore();
                        // Clears and refills in place because the adapter holds this same list
                        // instance.
                        mHospAddressList.clear();
                        mHospAddressList.addAll(pharmacyVo.pharmacyInfoList);
                        mAdapter.notifyDataSetChanged();
                    }).onFail((code, message) -> {
                ToastUtil.showLong(message);

                // Retry goes through initData, so the loading view shows again before the request
                // is sent.
                mLoadViewHelper.showError(v -> initData());
            }).onFinish(() -> mLoadViewHelper.stopRefreshing())
                    .post(this);
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Permission is requested on every start. The helper is created once, and its location
        // service is restarted each time permission is granted, to match the stop in onStop.
        PermissionUtil.requestPermissions(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                if (mBaiduMapHelper == null) mBaiduMapHelper = new BaiduMapHelper();
                mBaiduMapHelper.startLocationService(ContextUtil.getContext());
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // helper is only created once location permission was granted
        if (mBaiduMapHelper != null)
            mBaiduMapHelper.stopLocationService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mMapList.size() > 0){
            for (TextureMapView mapView : mMapList) {
                mapView.onDestroy();
            }
        }
    }

}
