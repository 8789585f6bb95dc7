/*
 * Holds the module's process-wide settings in static fields and sets up its HTTP engine. The host
 * first calls the static setters: user type and base URL are required, and token, sn and utype are
 * also needed for HWLYY. It then calls init once, and only after that getInstance, to register the
 * organization, patient and close listeners on the singleton. init installs a per-request
 * interceptor that reads the static fields at send time. A later token change therefore affects
 * later requests, while the base URL is fixed when init runs.
 */
package com.dallavan.operationsearch.moduleConfig;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.DeviceUtil;
import com.dallavan.baselib.util.MD5;
import com.dallavan.http.HttpEnginerConfig;
import com.dallavan.http.RequestParamMap;
import com.dallavan.opbaselib.http.HttpEnginer;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.model.PatientInfoVo;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 手术查询模块配置
 */
public class OpSearchConfig {
    private static OpSearchConfig instance;
    private static boolean hasInit;
    private static TypeOfUser mTypeOfUser;
    private static String mBaseUrl;
    private static String mSn;
    private static String mUtype;
    private static String mToken;
    private static String mMoudleId;
    private static String mOrgCode;
    private static boolean mIsSingleOrg;
    private static PatientInfoVo mPatientInfoVo;

    private OnSingleOrganizaitonListenter mOnSelectOrganizationListener;
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnCloseModuleListener mOnCloseModuleListener;

    /**
     * Throws until init has completed. The lazily created singleton only holds the listeners; all
     * other settings are static.
     */
    public static synchronized OpSearchConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("OpSearchConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            instance = new OpSearchConfig();
        }
        return instance;
    }

    /**
     * 初始化网络请求：接口地址为baseUrl，JSON提交，HWLYY用户每次请求加签名请求头
     */
    public static void init(Application context) {
        // Repeat calls return at once, so a base URL set afterwards is never applied. Values the
        // interceptor reads, such as the token and the user type, still take effect on each
        // request.
        if (hasInit) {
            return;
        }
        // Both values must be set beforehand. hasInit stays false on this path, so init can be
        // called again once they are set.
        if (mTypeOfUser == null || mBaseUrl == null) {
            throw new RuntimeException("OpSearchConfig::Init::must set TypeOfUser and baseUrl!");
        }
        HttpEnginer.init(new HttpEnginerConfig.Builder()
                .baseUrl(mBaseUrl)
                .mediaType(HttpEnginerConfig.MediaType.JSON)
                .build());
        HttpEnginer.setOnInterceptFunction((header, body) -> {
            // JKCS requests only get the URL-encoded token. mToken must be non-null, because
            // URLEncoder.encode rejects null.
            if (mTypeOfUser == TypeOfUser.JKCS) {
                header.put("X-Access-Token", URLEncoder.encode(mToken, "utf-8"));
                return new RequestParamMap(header, body);
            }
            // One timestamp is used both inside the signature and in its header, so the header
            // carries exactly the value that was signed.
            String timestamp = String.valueOf(System.currentTimeMillis());
            String device = DeviceUtil.getDeviceId(context);
            // 签名：全部参数及sn、token、utype、device、timestamp按key排序后拼接值再MD5
            Map<String, Object> signMap = new TreeMap<>(body);
            signMap.put("sn", mSn);
            signMap.put("token", mToken);
            signMap.put("utype", mUtype);
            signMap.put("device", device);
            signMap.put("timestamp", timestamp);
            StringBuilder builder = new StringBuilder();
            for (Object value : signMap.values()) {
                // Null becomes empty text and a List becomes JSON array text. Any other value goes
                // through JSON.toJSON and is appended as its string form.
                builder.append(value == null ? "" : value instanceof List ? JSON.toJSONString(value) : JSON.toJSON(value));
            }
            // The signature covers the raw values, while the headers carry URL-encoded copies. sn,
            // token and utype must therefore be non-null, or encoding fails.
            header.put("sign", MD5.getMD5(builder.toString()));
            header.put("timestamp", timestamp);
            header.put("utype", URLEncoder.encode(mUtype, "utf-8"));
            header.put("device", URLEncoder.encode(device, "utf-8"));
            header.put("token", URLEncoder.encode(mToken, "utf-8"));
            header.put("sn", URLEncoder.encode(mSn, "utf-8"));
            return new RequestParamMap(header, body);
        });
        // Set last, so init counts as done only after the engine and the interceptor are both in
        // place.
        hasInit = true;
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        mTypeOfUser = typeOfUser;
    }

    public static TypeOfUser getTypeOfUser() {
        return mTypeOfUser;
    }

    public static void setIsSingleOrg(boolean isSingleOrg) {
        mIsSingleOrg = isSingleOrg;
    }

    public static void setUtype(String utype) {
        mUtype = utype;
    }

    public static void setToken(String token) {
        mToken = token;
    }

    public static void setSn(String sn) {
        mSn = sn;
    }

    public static void setMoudleId(String moudleId) {
        mMoudleId = moudleId;
    }

    public static String getMoudleId() {
        return mMoudleId;
    }

    /**
     * HomeActivity fills this from the host's organization in its initData.
     */
    public static void setOrgCode(String orgCode) {
        mOrgCode = orgCode;
    }

    public static String getOrgCode() {
        return mOrgCode;
    }

    public static void setPatientInfoVo(PatientInfoVo patientInfoVo) {
        mPatientInfoVo = patientInfoVo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    /**
     * Listener setters are instance methods that return this for chaining, so they need
     * getInstance, and therefore init, to have run first.
     */
    public OpSearchConfig setOnSelectOrganizationListener(OnSingleOrganizaitonListenter listener) {
        mOnSelectOrganizationListener = listener;
        return this;
    }

    public OnSingleOrganizaitonListenter getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    public OpSearchConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        mOnSelectPatientListener = listener;
        return this;
    }

    public OpSearchConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        mOnCloseModuleListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }
}
