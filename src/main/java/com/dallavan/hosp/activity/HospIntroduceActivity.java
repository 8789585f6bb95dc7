/*
 * Routes custom links tapped inside the web page this screen inherits from its web base class.
 * Doctor links open the doctor home route with the doctor, department and hospital area taken from
 * the query string. Map links first request location permission, then use a stored location or ask
 * the Baidu helper for one, and then offer navigation to the given coordinates. Phone links show a
 * call dialog, and any other link is left to the base class. The location helper is created in
 * onStart and stopped in onStop, and the page closes when an appointment success event arrives.
 */
package com.dallavan.hosp.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.helper.CallPhoneHelper;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.util.PermissionUtil;
import com.dallavan.hosp.R;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.map_baidu.NavigationHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

@Route(path = "/hosp/HospIntroduceActivity")
public class HospIntroduceActivity extends WebActivity {

    /**
     * Created in onStart and stopped in onStop, and used only when a map link arrives with no
     * stored location.
     */
    private BaiduMapHelper mBaiduMapHelper;
    private NavigationHelper mNavigationHelper;

    /**
     * Created on the first phone link and reused for later ones.
     */
    private CallPhoneHelper mCallPhoneHelper;

    /**
     * Returns true when the link is consumed here; prefixes are tested in the order doctor, map,
     * phone, and anything unmatched goes to the base class.
     */
    @Override
    protected boolean handleUri(Uri uri) {
        //跳转到医生详情
        if (uri.toString().startsWith("app://doctor")) {
            String doctorCode = uri.getQueryParameter("doctorCode");
            String departmentCode = uri.getQueryParameter("departmentCode");

            // Only code and title are filled, so a link missing either parameter passes a null
            // field on to the doctor page.
            HospAreaVo hospAreaVo = new HospAreaVo();
            hospAreaVo.code = uri.getQueryParameter("hospAreaCode");
            hospAreaVo.title = uri.getQueryParameter("hospitalName");

            ARouter.getInstance().build("/appoint/DocHomeActivity")
                    .withString("docCode", doctorCode)
                    .withString("depCode", departmentCode)
                    .withParcelable("hospAreaVo", hospAreaVo)
                    .navigation();
            return true;
        }
        //跳转到地图
        else if (uri.toString().startsWith("app://map")) {
            String latitude = uri.getQueryParameter("latitude");
            String longitude = uri.getQueryParameter("longitude");
            String hosName = uri.getQueryParameter("title");

            // Nothing below runs unless location permission is granted; the query values are
            // captured so the nested listeners can still read them.
            PermissionUtil.location(new RxPermissions(this), new PermissionUtil.PermissionGrantedCallback() {
                @Override
                public void onPermissionGranted() {
                    // Once a usable fix is stored it is reused, so later map links skip a new
                    // location request for the life of this activity.
                    if (mBDLocation != null) {
                        showNavigationDialog(mBDLocation, latitude, longitude, hosName);
                    } else {
                        mBaiduMapHelper.startLocationService(ContextUtil.getContext(), new BDAbstractLocationListener() {
                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                if (bdLocation != null) {
                                    // A longitude equal to Double.MIN_VALUE counts as no fix, so
                                    // the user is offered location settings instead of navigation.
                                    if (bdLocation.getLongitude() != Double.MIN_VALUE) {
                                        mBDLocation = bdLocation;
                                        showNavigationDialog(bdLocation, latitude, longitude, hosName);
                                    } else {
                                        showLocationFailedDialog();
                                    }
                                } else {
                                    // A null location only shows a toast, with no dialog.
                                    ToastUtil.showLong("定位失败，请打开GPS完成定位");
                                }
                            }
                        });
                    }
                }
            });

            return true;
        }else if (uri.toString().startsWith("tel://")) {
            String phone = uri.toString();
            phone=phone.substring(6,phone.length());
            if(mCallPhoneHelper==null){
                mCallPhoneHelper=new CallPhoneHelper(this);
            }
            mCallPhoneHelper.showCallPhoneDialog(phone);
            return true;
        }
        return super.handleUri(uri);
    }

    /**
     * Navigation starts only after the user confirms, and the navigation helper is created on the
     * first confirm.
     */
    private void showNavigationDialog(BDLocation bdLocation, String latitude, String longitude, String hosName) {
        new CustomDialog.Builder(mContext)
                .setContent("是否打开百度地图导航到医院？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    if (mNavigationHelper == null) mNavigationHelper = new NavigationHelper(mContext);
                    mNavigationHelper.navigateToHosp(bdLocation, latitude, longitude, hosName);
                })
                .create().show();
    }

    private void showLocationFailedDialog() {
        new CustomDialog.Builder(mContext)
                .setContent("定位失败，无法导航，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // Opens the system location source settings so the user can turn location on
                    // before trying again.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    mContext.startActivity(intent);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .create().show();
    }

    /**
     * Stays null until a location with a usable longitude arrives.
     */
    private BDLocation mBDLocation;

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps one helper across repeated onStart calls.
        if (mBaiduMapHelper == null) mBaiduMapHelper = new BaiduMapHelper();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Depends on onStart having created the helper, which the activity lifecycle runs first.
        mBaiduMapHelper.stopLocationService();
    }

    @Override
    public void onEventBus(Event event) {
        // Closes this page when another screen posts an AppointSuccessEvent.
        if ("AppointSuccessEvent".equals(event.action)) finish();
    }
}
