/*
 * Shows the screen that follows a remote-consultation payment or order submission. It picks one of
 * several layouts from ARouter @Autowired values. onCreate sets the base layout and title, then
 * inflates exactly one ViewStub: the check-list variant when isCheckList is set, otherwise the one
 * matching drugPaySucceedWay. Each variant's order button leaves the screen and finishes it,
 * either by posting an event or by routing to a web order-history page. In the self-pickup and
 * hospital variants, tapping the hospital address asks for location permission, takes one location
 * fix and offers navigation from there to the hospital coordinates held in orderSubmitVo.
 */
package com.dallavan.pay.activity;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.dallavan.pay.R;
import com.dallavan.pay.model.OrderSubmitVo;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 远程诊疗（云门诊）支付成功页面
 *
 */

@Route(path = "/pay/CloudPaySucceedActivity")
public class RemoteServicePaySucceedActivity extends BaseActivity {
    /**
     * Selects the layout: 0 express delivery, 1 self pickup, 2 sent to the hospital. Value 2 also
     * changes the title from "支付成功" to "下单成功".
     */
    @Autowired(name = "drugPaySucceedWay")
    int drugPaySucceedWay;

    /**
     * Supplies the hospital name, address and coordinates and the store address. Only the
     * self-pickup and hospital variants read it.
     */
    @Autowired(name = "orderSubmitVo")
    OrderSubmitVo orderSubmitVo;

    /**
     * When true, the check-list layout is shown and drugPaySucceedWay no longer decides the
     * layout.
     */
    @Autowired(name = "isCheckList")
    boolean mIsCheckList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before inflation, because the ViewStubs are looked up inside this layout.
        setContentView(R.layout.pay_activity_pay_succeed);

        initToolbar(2==drugPaySucceedWay?"下单成功":"支付成功");

        inflatePayScucceedWayViewStub(drugPaySucceedWay);
    }

    private void inflatePayScucceedWayViewStub(int drugPaySucceedWay) {
        // Returns early so that a second stub is never inflated on top of the check-list one.
        if(mIsCheckList){
            inflateCheckList();
            return;
        }
        // A value outside 0–2 matches no case, so only the base layout without any stub content is
        // shown.
        switch (drugPaySucceedWay){
            case 0://配送
                inflatePayScucceedDeliveredByExpress();
                break;
            case 1://快递自提
                inflatePayScucceedDeliveredBySelf();
                break;
            case 2://支付后送到医院处方单
                inflatePayUntilToHosp();
                break;
        }
    }

    /**
     *   检查列表
     */
    private void inflateCheckList() {
        // Reuses the express-delivery stub, then relabels its button and replaces its behaviour.
        ViewStub byexpressDeliveryViewStub = findViewById(R.id.byexpress_delivery_view_stub);
        byexpressDeliveryViewStub.inflate();
        RoundTextView scanDrugOrderRtv = findViewById(R.id.scan_drug_order_rtv);
        scanDrugOrderRtv.setText("查看订单");
        scanDrugOrderRtv.setOnClickListener(v -> {
            // Posts a named event for whatever subscriber shows paid items, then closes this
            // screen.
            EventBus.getDefault().post(new Event<>("ShowPayedFragmentEvent"));
            finish();
        });
    }

    /**
     *  支付后送到用户所在医院
     */
    private void inflatePayUntilToHosp() {
        ViewStub submitOrderSucceedViewStub = findViewById(R.id.submit_order_succeed_view_stub);
        // The text views and buttons set below exist only after this inflate, so the order must
        // stay.
        submitOrderSucceedViewStub.inflate();

        setText(R.id.hosp_name_tv,orderSubmitVo.hospitalName);
        setText(R.id.hosp_address_tv,orderSubmitVo.hospitalAddress);
        RxUtil.setOnClickListener(findViewById(R.id.scan_drug_order_tv),v -> {
            gotoRemoteServiceDrugOrderActivity();
        });
        RxUtil.setOnClickListener(findViewById(R.id.hosp_address_tv),v -> {
            // The coordinates are read from orderSubmitVo when the user taps, not when the view is
            // inflated.
            openHospNagivation(orderSubmitVo.hospitalLatitude,orderSubmitVo.hospitalLongitude,orderSubmitVo.hospitalName);
        });
    }

    /**
     *  快递自提
     */
    private void inflatePayScucceedDeliveredBySelf() {
        ViewStub byselfDeliveryViewStub = findViewById(R.id.byself_delivery_view_stub);
        byselfDeliveryViewStub.inflate();

        setText(R.id.hosp_name_tv,orderSubmitVo.hospitalName);
        setText(R.id.hosp_address_tv,orderSubmitVo.hospitalAddress);
        // Only the self-pickup layout has the supplying store's address field.
        setText(R.id.drug_provider_tv,orderSubmitVo.storeAddress);
        RxUtil.setOnClickListener(findViewById(R.id.scan_drug_order_tv),v -> {
            gotoRemoteServiceDrugOrderActivity();
        });
        RxUtil.setOnClickListener(findViewById(R.id.hosp_address_tv),v -> {
            openHospNagivation(orderSubmitVo.hospitalLatitude,orderSubmitVo.hospitalLongitude,orderSubmitVo.hospitalName);
        });
    }


    private void inflatePayScucceedDeliveredByExpress() {
        ViewStub byexpressDeliveryViewStub = findViewById(R.id.byexpress_delivery_view_stub);
        byexpressDeliveryViewStub.inflate();
        // The express layout shows no hospital fields, so the order button is its only wiring.
        RxUtil.setOnClickListener(findViewById(R.id.scan_drug_order_rtv),v -> {
            gotoRemoteServiceDrugOrderActivity();
        });
    }

    private void gotoRemoteServiceDrugOrderActivity() {
        // Joins the base URL, a hash-route path for the web order history, and the shared query
        // parameters into one page address.
        String url = HttpUrlUtil.getBaseHttpUrl()+"/#/orderHistory/index?"+ H5ParamsUtil.getCommonParams();
        ARouter.getInstance()
                .build("/remoteservice/RemoteServiceWebActivity")
                .withString("url",url)
                .navigation();
        // Finishing removes the success page, so Back from the order page does not return here.
        finish();
    }

    private void openHospNagivation(double hospitalLatitude, double hospitalLongitude, String hospitalName) {
        // The callback runs only once location permission is granted.
        PermissionUtil.location(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
            @Override
            public void onPermissionGranted() {
                // A new helper is made for each tap and kept final so the listener can stop the
                // same instance.
                final BaiduMapHelper mBaiduMapHelper = new BaiduMapHelper();
                mBaiduMapHelper.startLocationService(mContext, new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        if (location != null) {
                            // A longitude equal to Double.MIN_VALUE is treated as a failed fix.
                            if (location.getLongitude() != Double.MIN_VALUE) {
                                final double latitude = location.getLatitude();
                                final double longitude = location.getLongitude();
                                new CustomDialog.Builder(mContext)
                                        .setContent("是否打开百度地图导航到医院？")
                                        .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                                        .setNegativeButton("取消", (dialog, which) ->
                                                dialog.dismiss())
                                        .setPositiveButton("确定", (dialog, which) -> {
                                            dialog.dismiss();
                                            new NavigationHelper(mContext).navigateToHosp(latitude, longitude, hospitalLatitude, hospitalLongitude, hospitalName);
                                        })
                                        .create()
                                        .show();
                            } else {
                                ToastUtil.showLong("定位失败");
                            }
                        } else {
                            ToastUtil.showLong("定位失败，请打开GPS完成定位");
                        }
                        // Location stops after the first callback, whatever its outcome, so each
                        // tap yields at most one dialog.
                        mBaiduMapHelper.stopLocationService();
                    }
                });
            }
        });
    }
}
