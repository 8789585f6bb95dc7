/*
 * Shows the logged-in user's take-number orders in a pull-to-refresh list and lets them check in
 * for a number. The refresh listener posts auth/takeNumber/listNumber and fills mList, which the
 * CommonAdapter renders row by row. Tapping a row's sign button picks a path from the OA_pay_type
 * config: pay first, go to payment, or check in directly. Check-in needs a location from the
 * BaiduMapHelper, which runs between onStart and onStop, and needs the user to be within
 * CI_range_lim kilometres of the hospital. A successful check-in, or a recharge or sign event,
 * refreshes the list.
 */
package com.dallavan.sign.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseSwipeRefreshActivity;
import com.dallavan.common.helper.GuideHelper;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.GuideVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SystemConfigUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.sign.R;
import com.dallavan.sign.model.SignVo;
import com.dallavan.zhenqu.ZhenquConstant;
import com.dallavan.zhenqu.helper.ZhenQuHelper;

import java.text.DecimalFormat;
import java.util.List;

@Route(path = "/sign/SignHomeActivity")
public class SignHomeActivity extends BaseSwipeRefreshActivity<SignVo> {

    /**
     * Created on the first check-in and reused after that, so the loading dialog's cancel action
     * can reach the request in flight.
     */
    private NetworkTask mSignTask;
    private BaiduMapHelper mBaiduMapHelper;
    /**
     * Stays null until the guide query answers; while it is null, rows hide the guide icon and
     * department taps do nothing.
     */
    private GuideVo mGuideVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests the three config keys that the adapter and sign flow later read from
        // BaseVariable.keyConfigMap; they are issued before super.onCreate.
        SystemConfigUtil.getSystemConfigByKey(this, "CI_IsOnLine", "0");
        SystemConfigUtil.getSystemConfigByKey(this, "CI_range_lim", "1");
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        initToolbar(getString(R.string.sign_in_and_get_number));
        initAdapter();
        queryGuideInfo();
    }

    private void queryGuideInfo() {
        GuideHelper helper = new GuideHelper(this);
        // The callback redraws every row, because the visibility of each guide icon is computed in
        // convert from mGuideVo.
        helper.setOnQueryGuideCallback(vo -> {
            mGuideVo = vo;
            mAdapter.notifyDataSetChanged();
        });
        helper.queryNavigationSetting("004000", ZhenquConstant.GUIDE_CODE_DEPT);
    }

    @Override
    protected MultiItemTypeAdapter<SignVo> getAdapter() {
        return new CommonAdapter<SignVo>(mContext, R.layout.sign_item_home, mList) {

            @Override
            protected void convert(ViewHolder holder, SignVo vo, int pos) {
                // Read again for every bound row, so the sign button follows the current
                // CI_IsOnLine value; it shows only when that value is "1" and the order allows
                // signing.
                SystemConfigVo isOnlineConfig = BaseVariable.keyConfigMap.get("CI_IsOnLine");
                holder.setText(R.id.doc_tv, vo.doctorName);
                holder.setText(R.id.dept_tv, vo.departmentName);
                holder.setText(R.id.name_tv, vo.getPatientName());
                holder.setText(R.id.time_tv, vo.getDiagnoseTime());
                holder.setText(R.id.address_tv, vo.getDiagnoseAddress());
                holder.setText(R.id.pay_status_tv, vo.getPayStatusStr());
                holder.setText(R.id.dept_address_tv, vo.visitAddress);
                holder.setVisible(R.id.guide_iv, mGuideVo != null && mGuideVo.showGuide());
                holder.setVisible(R.id.sign_tv, vo.showSignBtn() && isOnlineConfig.parameterValue.equals("1"));
                // The order-detail link and the sign button are never visible together: whenever
                // showSignBtn is false, the link appears.
                holder.setVisible(R.id.ghd_tv, !vo.showSignBtn());
                holder.setVisible(R.id.queue_tv, vo.showQueueBtn());
                RxUtil.setOnClickListener(holder.getView(R.id.ghd_tv), v -> ARouter.getInstance()
                        .build("/sign/GhdActivity")
                        .withString("hisOrderNumber", vo.hisOrderNumber)
                        .withString("payStatusStr", vo.getPayStatusStr())
                        .withString("hospitalCode", vo.hospitalCode)
                        .navigation());
                RxUtil.setOnClickListener(holder.getView(R.id.dept_tv), v -> {
                    if (mGuideVo == null) {
                        return;
                    }
                    // The department name is passed through getUrlParams, so the guide page opens
                    // for this row's department.
                    ZhenQuHelper.initWithFrame(mContext,
                            "https://nav.mobile.altetor.com/navigation_HCPort/index.html?"
                                    + mGuideVo.getUrlParams(vo.departmentName));
                });
                RxUtil.setOnClickListener(holder.getView(R.id.queue_tv), v -> ARouter.getInstance()
                        .build("/queue/QueueHomeActivity")
                        .navigation());
                RxUtil.setOnClickListener(holder.getView(R.id.sign_tv), v -> {
                    // Maps the config value to a branch, for example "2" gives payType 1, which
                    // opens payment. Any value other than "1", "2" or "3" leaves payType at -1,
                    // and then the tap does nothing.
                    String parameterValue = BaseVariable.keyConfigMap.get("OA_pay_type").parameterValue;
                    int payType = -1;

                    switch (parameterValue) {
                        case "1":
                            payType = 0;
                            break;
                        case "2":
                            payType = 1;
                            break;
                        case "3":
                            payType = 2;
                            break;
                    }

                    switch (payType) {
                        case 0:
                            // Mode 0 checks in only paid orders; an unpaid one gets a dialog whose
                            // confirm button leads to payment.
                            if (vo.isPayed()) {
                                sign(vo);
                            } else {
                                showGoToPayDialog(vo);
                            }
                            break;
                        case 1:
                            jumpToAppointPayActivity(vo);
                            break;
                        case 2:
                            // Mode 2 skips the payment check and goes straight to the card check
                            // in showSignConfirmDialog.
                            showSignConfirmDialog(vo);
                            break;
                    }

                });
            }
        };
    }

    private void showGoToPayDialog(SignVo vo) {
        new CustomDialog.Builder(mContext)
                .setContent("您预约完成未支付，请先完成支付再来取号")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();

                    jumpToAppointPayActivity(vo);
                })
                .create().show();
    }

    @Override
    protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                        .setUrl("auth/takeNumber/listNumber")
                        .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                        .addParameter("queryType", 1)
                        .onSuccess((api, data, statusCode) -> {
                            // A non-empty result replaces the whole list before the adapter is
                            // notified. An empty or null result shows the empty view but leaves
                            // mList as it was.
                            List<SignVo> list = JSON.parseArray(data, SignVo.class);
                            if (list != null && list.size() > 0) {
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                mLoadViewHelper.restore();
                            } else {
                                mLoadViewHelper.showEmpty(mOnRefreshListener);
                            }
                        })
                        .onFail((statusCode, errMsg) -> {
                            ToastUtil.showLong(errMsg);
                            // The retry action on the error view goes through initData rather than
                            // calling this listener directly.
                            mLoadViewHelper.showError(view -> initData());
                        })
                        .onFinish(() -> mLoadViewHelper.stopRefreshing())
                        .post(SignHomeActivity.this);
            }
        };
    }

    private void jumpToAppointPayActivity(SignVo vo) {
        // The payment screen receives the order's patient name and code together with the
        // logged-in user's mobile.
        FamilyVo familyVo = new FamilyVo();
        familyVo.realname = vo.patientName;
        familyVo.mobile = LocalData.getLoginMobile();
        familyVo.patientcode = vo.patientCode;

        ARouter.getInstance().build("/basepay/CommonPayActivity")
                .withString("hisOrderNumber", vo.hisOrderNumber)
                .withString("hospitalCode", vo.hospitalCode)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private void showSignConfirmDialog(SignVo vo) {
        // Shows a tip, not a dialog, when the order has no patient code; otherwise it checks in at
        // once.
        if (TextUtils.isEmpty(vo.patientCode)) {
            DialogTipsUtil.showTips(mContext, "未办卡，无法签到取号");
            return;
        }
        sign(vo);
    }

    private void sign(SignVo vo) {
        // The distance check runs before any dialog or request, so a failed check shows only its
        // own message.
        if (!isDistanceLegal()) {
            return;
        }

        // Cancelling the loading dialog cancels mSignTask. By the time the user can cancel, the
        // task has already been created below.
        showLoadingDialog("取号中...", () -> mSignTask.cancel());
        if (mSignTask == null) {
            mSignTask = new NetworkTask();
        }
        mSignTask.setUrl("auth/takeNumber/takeNumber")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", vo.hospitalCode)
                .addParameter("hisOrderNumber", vo.hisOrderNumber)
                .onSuccess((api, data, statusCode) -> {
                    ToastUtil.showShort(ResUtil.getStr(R.string.sign_sign_success));
                    // Reloads the list so the row shows its new state after check-in.
                    mOnRefreshListener.onRefresh();
                })
                .onFail((statusCode, errMsg) -> ToastUtil.showLong(errMsg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    private void showLocationFailedDialog() {
        new CustomDialog.Builder(mContext)
                .setContent("定位失败，无法签到取号，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (iDialog, which) -> {
                    iDialog.dismiss();
                    // Opens the system location-source settings so the user can turn on
                    // positioning and try again.
                    startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                })
                .setNegativeButton("取消", (iDialog, which) -> iDialog.dismiss())
                .create().show();
    }

    private boolean isDistanceLegal() {
        // Returns null until the location service has produced a fix, which can happen right after
        // onStart.
        BDLocation location = mBaiduMapHelper.getBDLocation();
        if (location == null) {
            ToastUtil.showShort("请等待定位完成");
            return false;
        }
        // Baidu location reports Double.MIN_VALUE coordinates when locating failed
        if (location.getLongitude() == Double.MIN_VALUE) {
            showLocationFailedDialog();
            return false;
        }
        // Measures from the logged-in user's stored latitude and longitude, used here as the
        // hospital position, to the device position.
        double distance = getDistance(LocalData.getLoginUser().latitude, LocalData.getLoginUser().longitude
                , location.getLatitude(), location.getLongitude());
        // The config value is in kilometres. For example, "1" allows 1000 m, and 1500 m is
        // refused.
        double signDistance = Double.valueOf(BaseVariable.keyConfigMap.get("CI_range_lim").parameterValue);
        if (distance > signDistance * 1000) {
            DecimalFormat df = new DecimalFormat("#.0");
            double disKm = distance / 1000;
            // Picks the unit for the message. At 1500 m with a limit of "1", it reads 1.5 km
            // against a limit of 1.0 km. At 800 m with a limit of "0.5", disKm is 0.8, so it shows
            // 800.0 m against a limit of 500.0 m.
            if (disKm >= 1) {
                DialogTipsUtil.showTips(mContext, "您距离医院" + df.format(disKm) + "公里，" + signDistance + "公里以内才能签到取号");
            } else {
                DialogTipsUtil.showTips(mContext, "您距离医院" + df.format(distance) + "米，" + signDistance * 1000 + "米以内才能签到取号");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The helper is created once and then restarted on every onStart, so coming back to the
        // screen gets a fresh fix.
        if (mBaiduMapHelper == null) {
            mBaiduMapHelper = new BaiduMapHelper();
        }
        mBaiduMapHelper.startLocationService(ContextUtil.getContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops positioning while the screen is hidden; the next onStart starts it again.
        mBaiduMapHelper.stopLocationService();
    }

    /**
     * Great-circle distance in meters between two points given in degrees.
     */
    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // 57.29577951308232 is the number of degrees in one radian, so each line converts degrees
        // to radians.
        double radLat1 = lat1 / 57.29577951308232;
        double radLng1 = lng1 / 57.29577951308232;
        double radLat2 = lat2 / 57.29577951308232;
        double radLng2 = lng2 / 57.29577951308232;

        // Applies the spherical law of cosines and scales the central angle by the mean Earth
        // radius, 6371000 m. Identical points give acos(1) = 0. If rounding pushes the sum just
        // above 1, acos returns NaN, and NaN fails the distance-limit check, so check-in is
        // allowed.
        return Math.acos((Math.cos(radLat1) * Math.cos(radLng1) * Math.cos(radLat2)
                * Math.cos(radLng2)) + (Math.cos(radLat1) * Math.sin(radLng1) * Math.cos(radLat2)
                * Math.sin(radLng2)) + (Math.sin(radLat1) * Math.sin(radLat2))) * 6371000;
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            // A recharge and a completed check-in both reload the list through the same listener
            // used for pull-to-refresh.
            case "RechargeSuccessEvent":
            case "SignSuccessEvent":
                mOnRefreshListener.onRefresh();
                break;
        }
    }
}
