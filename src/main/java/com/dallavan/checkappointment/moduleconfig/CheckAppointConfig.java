/*
 * Keeps the check-appointment module's process-wide settings in static fields, and the host app's
 * callbacks on a lazily created singleton. Callers set TypeOfUser and baseUrl, and also token,
 * plus sn and utype for HWLYY, before calling init. init stores the Application, checks the first
 * two values, configures the HTTP engine and installs a request interceptor; only after that does
 * getInstance stop throwing. The interceptor reads the static token, sn, utype and user type on
 * each request, so changing them after init affects later requests. The listener setters return
 * the instance so calls can be chained.
 */
package com.dallavan.checkappointment.moduleconfig;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.dallavan.checkappointment.MyApplication;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.OnLoginoutListener;
import com.dallavan.checkappointment.callback.location.OnLocationDistanceListener;
import com.dallavan.checkappointment.callback.organization.OnSelectOrganizationListener;
import com.dallavan.checkappointment.callback.patient.OnSelectPatientListener;
import com.dallavan.checkappointment.callback.pay.OnPayListener;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.HttpEnginerConfig;
import com.dallavan.checkbaselib.http.RequestParamMap;
import com.dallavan.checkbaselib.http.request.retrofit.RetrofitRequest;
import com.dallavan.checkcommon.utils.DeviceUtil;
import com.dallavan.checkcommon.utils.MD5;

import io.reactivex.functions.BiFunction;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 检查预约模块配置
 */
public class CheckAppointConfig {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static CheckAppointConfig instance;
    /**
     * Set only after initNetWork returns; an init that throws leaves it false, so getInstance
     * keeps throwing and init can be called again.
     */
    private volatile static boolean hasInit = false;
    private volatile static TypeOfUser mTypeOfUser;
    private volatile static String mBaseUrl;
    private volatile static String mSn;
    private volatile static String mUtype;
    private volatile static String mOrgCode;
    private volatile static String mToken;
    private volatile static OrganizationInfoVo mOrgInfoVo;
    private volatile static PatientInfoVo mPatientInfoVo;
    /**
     * Read once, in initNetWork, so openDebug has an effect only if it is called before init.
     */
    private volatile static boolean mIsDebug = false;
    private volatile static boolean mIsSingleOrg;
    /**
     * TreeMap keeps keys in sorted order, which fixes the order of the signed values. It is reused
     * across requests and touched only inside the interceptor's synchronized apply.
     */
    private static TreeMap<String, Object> signMap;

    /**
     * Instance fields, unlike the static settings, so they are reachable only through getInstance
     * after init.
     */
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnSelectOrganizationListener mOnSelectOrganizationListener;
    private OnLocationDistanceListener mOnLocationDistanceListener;
    private OnPayListener mOnPayListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnLoginoutListener mOnLoginOutListener;
    private Class<? extends FragmentActivity> mOpenInterceptActivityClazz;
    private volatile static String mMoudleId;
    private volatile static String mHospitalCode;

    public static String getmHospitalCode() {
        return mHospitalCode;
    }

    public static void setmHospitalCode(String mHospitalCode) {
        CheckAppointConfig.mHospitalCode = mHospitalCode;
    }

    public static CheckAppointConfig getInstance() {
        // Checked before the instance is created, so a call made before init throws instead of
        // returning an unconfigured object.
        if (!hasInit) {
            throw new RuntimeException("CheckAppointConfig::Init::Invoke init(context) first!");
        }

        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // locked test stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CheckAppointConfig.class) {
                if (instance == null) {
                    instance = new CheckAppointConfig();
                }
            }
        }
        return instance;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        CheckAppointConfig.mTypeOfUser = typeOfUser;
    }

    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    public static void setUtype(String utype) {
        mUtype = utype;
    }

    public static void setToken(String mToken) {
        CheckAppointConfig.mToken = mToken;
    }

    public static void setIsSingleOrg(boolean isSingleOrg) {
        mIsSingleOrg = isSingleOrg;
    }

    public static boolean getIsSingleOrg() {
        return mIsSingleOrg;
    }

    public static void setBaseUrl(String baseUrl) {
        CheckAppointConfig.mBaseUrl = baseUrl;
    }

    public static void setSn(String sn) {
        CheckAppointConfig.mSn = sn;
    }

    /**
     * 打开接口请求的调试模式
     */
    public static void openDebug() {
        mIsDebug = true;
    }

    public static void setPatientInfoVo(PatientInfoVo patientInfoVo) {
        mPatientInfoVo = patientInfoVo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    public static void setOrgInfoVo(OrganizationInfoVo orgInfoVo) {
        mOrgInfoVo = orgInfoVo;
    }

    public static OrganizationInfoVo getOrgInfo() {
        return mOrgInfoVo;
    }

    public static void setOrgCode(String orgCode) {
        CheckAppointConfig.mOrgCode = orgCode;
    }

    public static String getOrgCode() {
        return CheckAppointConfig.mOrgCode;
    }

    /**
     * 公共模块初始化
     */
    public static void init(Application context) {

        // After a successful init, further calls do nothing, so later changes to baseUrl or debug
        // are never applied to the HTTP engine.
        if (!hasInit) {
            // Stored before the checks below, so the Application is set even when init then
            // throws.
            MyApplication.setInstance(context);

            if (mTypeOfUser == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set TypeOfUser!");
            }

            if (mBaseUrl == null) {
                throw new RuntimeException("CheckAppointConfig::Init::must set baseUrl!");
            }

            // Token, sn and utype are not checked here; a missing value shows up only when the
            // first request passes through the interceptor.
            initNetWork(context);
            hasInit = true;
        }
    }

    private static void initNetWork(Application context) {
        // Every request uses the Retrofit-based engine with JSON bodies, against the base URL
        // captured at this moment.
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .httpRequest(new RetrofitRequest())
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .debug(mIsDebug)
                .build());

        HttpEnginer.setOnInterceptFunction(new BiFunction<Map<String, String>, Map<String, Object>, RequestParamMap>() {
            @Override
            public synchronized RequestParamMap apply(Map<String, String> header, Map<String, Object> body) throws Exception {
                if (mToken == null) {
                    throw new RuntimeException("CheckAppointConfig::Init::must set token!");
                }

                if (mTypeOfUser == TypeOfUser.HWLYY) {
                    if (mSn == null || mUtype == null) {
                        throw new RuntimeException("CheckAppointConfig::Init::must set sn and utype!");
                    }
                    // The same timestamp string goes into both the signature and the timestamp
                    // header, so the two match.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    final String android_id = DeviceUtil.getDeviceId(context);
                    StringBuilder signBuilder = new StringBuilder();

                    if (signMap == null) {
                        signMap = new TreeMap<>();
                    } else {
                        signMap.clear();
                    }

                    signMap.put("sn", mSn);
                    signMap.put("token", mToken);
                    signMap.put("utype", mUtype);
                    signMap.put("device", android_id);
                    signMap.put("timestamp", timestamp);
                    // Body entries are added last, so a body key named sn, token, utype, device or
                    // timestamp overrides that value in the signature. For example, with a body
                    // key orgCode, the values are joined in this order: device, orgCode, sn,
                    // timestamp, token, utype.
                    signMap.putAll(body);

                    // Sign is the MD5 of all values concatenated in sorted key order
                    for (String pKey : signMap.keySet()) {
                        if (signMap.get(pKey) != null) {
                            // Lists are appended as JSON text; other values are converted by
                            // JSON.toJSON and appended through their string form.
                            if (signMap.get(pKey) instanceof List) {
                                signBuilder.append(JSON.toJSONString(signMap.get(pKey)));
                            } else {
                                signBuilder.append(JSON.toJSON(signMap.get(pKey)));
                            }
                        } else {
                            // A null value adds nothing to the signed text.
                            signBuilder.append("");
                        }
                    }

                    // The signature is built from the raw values, while the headers below carry
                    // URL-encoded values, so the two forms can differ.
                    header.put("sign", MD5.getMD5(signBuilder.toString()));
                    header.put("timestamp", timestamp);
                    // URLEncoder applies form encoding with UTF-8; for example, a space becomes
                    // "+".
                    header.put("utype", URLEncoder.encode(mUtype, "utf-8"));
                    header.put("device", URLEncoder.encode(android_id, "utf-8"));
                    header.put("token", URLEncoder.encode(mToken, "utf-8"));
                    header.put("sn", URLEncoder.encode(mSn, "utf-8"));
                } else if (mTypeOfUser == TypeOfUser.JKCS) {
                    // JKCS requests get only the token header and a JSON content type; no
                    // signature is computed.
                    header.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                    header.put("Content-type", "application/json");
                } else {
                    // Any other user type, including null, makes every request fail here.
                    throw new RuntimeException("CheckAppointConfig::Init::TypeOfUser invaild!");
                }

                return new RequestParamMap(header, body);
            }
        });
    }

    public static String getMoudleId() {
        return mMoudleId;
    }

    public static void setMoudleId(String mMoudleId) {
        CheckAppointConfig.mMoudleId = mMoudleId;
    }

    /**
     * 设置拦截器Activity
     */
    public CheckAppointConfig setOpenInterceptActivity(Class<? extends FragmentActivity> clzz) {
        // Only stored; getOpenInterceptActivityClazz returns it unchanged.
        this.mOpenInterceptActivityClazz = clzz;
        return this;
    }

    public Class getOpenInterceptActivityClazz() {
        return mOpenInterceptActivityClazz;
    }

    /**
     * 预约时选择患者
     */
    public CheckAppointConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        this.mOnSelectPatientListener = listener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    /**
     * 跳转选择机构
     */
    public CheckAppointConfig setOnSelectOrganizationListener(OnSelectOrganizationListener listener) {
        mOnSelectOrganizationListener = listener;
        return this;
    }

    public OnSelectOrganizationListener getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    /**
     * 设置获取机构距离监听器
     */
    public CheckAppointConfig setOnLocationDistanceListener(OnLocationDistanceListener listener) {
        mOnLocationDistanceListener = listener;
        return this;
    }

    public OnLocationDistanceListener getOnLocationDistanceListener() {
        return mOnLocationDistanceListener;
    }

    /**
     * 跳转缴费
     */
    public CheckAppointConfig setOnPayListener(OnPayListener listener) {
        mOnPayListener = listener;
        return this;
    }

    public OnPayListener getOnPayListener() {
        return mOnPayListener;
    }

    /**
     * 关闭退出页面监听器
     */
    public CheckAppointConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        this.mOnCloseModuleListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }

    /**
     * 设置退出登录监听器
     */
    public CheckAppointConfig setOnLoginOutListener(OnLoginoutListener listener) {
        this.mOnLoginOutListener = listener;
        return this;
    }

    public OnLoginoutListener getOnLoginOutListener() {
        return mOnLoginOutListener;
    }

}
