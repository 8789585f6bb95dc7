/*
 * Wires the check-appointment module into the app through static state. initCheckAppointment sets
 * the fixed base URL and module options, and init supplies the user's token, default patient and
 * listeners each time the module is entered; its path overload then also opens a route. Payment
 * and patient selection keep the module's callback in a static field until setPayCallback or
 * setCheckAppointSelectPatientCallback delivers the result. The distance listener shares one
 * location helper and measures great-circle distance from the device to the given point.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.map_baidu.BaiduMapHelper;
import com.dallavan.ycsyhlwyy.pub.R;

public class CheckAppointmentHelper {

    /**
     * Equatorial Earth radius in kilometres, so the haversine result starts out in km.
     */
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * Set by onPay and cleared when the module closes. It is public so other code can tell whether
     * a payment started from this module is pending.
     */
    public static boolean isToPay;
    private static PayResultCallback mPayResultCallback;
    private static SelectPatientCallback mSelectPatientCallback;
    /**
     * Created on the first distance request and then reused, so location is started and stopped on
     * the same helper.
     */
    private static BaiduMapHelper mBaiduMapHelper;

    /**
     * The conversion runs even when no callback is waiting, so a non-empty cardtype must still
     * parse as an int.
     */
    public static void setCheckAppointSelectPatientCallback(FamilyVo familyVo){
        final PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    /**
     * Does nothing when no payment was started, because the callback field is then still null.
     */
    public static void setPayCallback(boolean isSuccess) {
        if (mPayResultCallback != null) {
            mPayResultCallback.onPayResult(isSuccess);
        }
    }

    public static void initCheckAppointment(Application application) {
        CheckAppointConfig.setBaseUrl(HttpUrlUtil.getBaseHttpUrl() + "/api/");
        CheckAppointConfig.setTypeOfUser(TypeOfUser.HWLYY);
        CheckAppointConfig.setIsSingleOrg(true);
        CheckAppointConfig.setUtype("1");
        CheckAppointConfig.setMoudleId("029000");
        CheckAppointConfig.init(application);
    }

    public static void init(Context context, LoginUserVo loginUser, FamilyVo familyVo) {
        CheckAppointConfig.setToken(loginUser.token);
        CheckAppointConfig.setSn(loginUser.sn);
        // A null family member clears any patient left over from an earlier entry instead of
        // keeping it.
        if (familyVo != null) {
            final PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
            CheckAppointConfig.setPatientInfoVo(patientInfoVo);
        } else {
            CheckAppointConfig.setPatientInfoVo(null);
        }

        CheckAppointConfig.getInstance()
                .setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
                    @Override
                    public OrganizationInfoVo onSignleOrganizationTransmit() {
                        OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
                        organizationInfoVo.setOrgCode(loginUser.getHospitalCode());
                        organizationInfoVo.setOrgName(loginUser.title);
                        organizationInfoVo.setLongitude(loginUser.longitude);
                        organizationInfoVo.setLatitude(loginUser.latitude);
                        return organizationInfoVo;
                    }
                })
                .setOnLocationDistanceListener(new OnLocationDistanceListener() {
                    @Override
                    public long onLocationDistance(double latitude, double longitude) {
                        // Location is started on every call, but the helper itself is created only
                        // once.
                        if (mBaiduMapHelper == null) {
                            mBaiduMapHelper = new BaiduMapHelper();
                        }
                        mBaiduMapHelper.startLocationService(context);
                        BDLocation bdLocation = mBaiduMapHelper.getBDLocation();
                        // A null location means there is no fix yet: the user is asked to wait and
                        // 5000 is returned as the distance.
                        if (bdLocation == null) {
                            ToastUtil.showShort("请等待定位完成");
                            return 5000;
                        }

                        // A longitude equal to Double.MIN_VALUE is treated as a failed fix. The
                        // user is then offered the location settings and 5000 is returned.
                        if (bdLocation.getLongitude() == Double.MIN_VALUE) {
                            showLocationFailedDialog(context);
                            return 5000;
                        }

                        long distance = getDistanceBetweenPoint(bdLocation.getLatitude(), bdLocation.getLongitude(),
                                latitude, longitude);

                        // Location is stopped only after a usable fix. In both early returns it
                        // keeps running, so a later call can read a result.
                        mBaiduMapHelper.stopLocationService();
                        return distance;
                    }
                })
                .setOnPayListener(new OnPayListener() {
                    @Override
                    public void onPay(PayResultCallback payResultCallback) {
                        // The callback is held until setPayCallback reports the result, which
                        // MainTabActivity passes on only while isToPay is set.
                        mPayResultCallback = payResultCallback;
                        isToPay = true;
                        ARouter.getInstance().build("/pay/PayHomeActivity").navigation();
                    }
                })
                .setOnSelectPatientListener(new OnSelectPatientListener() {
                    @Override
                    public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                        mSelectPatientCallback = selectPatientCallback;
                        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard", false)
                                .navigation();
                    }
                })
                .setOnCloseModuleListener(new OnCloseModuleListener() {
                    @Override
                    public void onCloseModule() {
                        isToPay = false;
                        BaseVariable.source = 0;
                    }
                });
    }

    public static void init(Context context, LoginUserVo loginUser, FamilyVo familyVo, String path) {
        init(context, loginUser, familyVo);
        if (path != null) {
            ARouter.getInstance().build(path).navigation();
        }
    }

    /**
     * Haversine distance in metres between two points given in degrees. Example: two points 0.01°
     * apart in latitude on one meridian give 0.000174533 rad × 6378.137 ≈ 1.113195 km, which
     * rounds to 1.1132 km, scales to 1113.2 m and truncates to 1113.
     */
    private static long getDistanceBetweenPoint(double degreeLatitude1, double degreeLongitude1, double degreeLatitude2, double degreeLongitude2) {
        double latitude1 = rad(degreeLatitude1);
        double latitude2 = rad(degreeLatitude2);

        double diffLatitude = latitude1 - latitude2;
        double diffLongitude = rad(degreeLongitude1) - rad(degreeLongitude2);

        double distanceNumber = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(diffLatitude / 2), 2)
                + Math.cos(latitude1) * Math.cos(latitude2) * Math.pow(Math.sin(diffLongitude / 2), 2)));
        distanceNumber = distanceNumber * EARTH_RADIUS;
        // Rounding to four decimal places of a kilometre, which is 0.1 m, happens before the metre
        // conversion; the cast then drops the fraction.
        distanceNumber = Math.round(distanceNumber * 10000) / 10000.0;

        return (long) (distanceNumber * 1000);
    }

    /**
     * Offers to open the system location-source settings; cancelling only closes the dialog.
     */
    private static void showLocationFailedDialog(Context context) {
        new CustomDialog.Builder(context)
                .setContent("定位失败，无法签到取号，是否打开GPS完成定位？")
                .setConfirmTextColor(ContextCompat.getColor(context, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.getName());
        // parseInt throws if cardtype is not numeric; an empty or absent cardtype is left unset.
        if (familyVo.cardtype != null && !familyVo.cardtype.isEmpty()) {
            patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.cardtype));
        }
        patientInfoVo.setPatientIdCardNumber(familyVo.idcard);
        return patientInfoVo;
    }

    /**
     * Converts degrees to radians; for example, 180 becomes π.
     */
    private static double rad(double value) {
        return (value * Math.PI) / 180;
    }
}
