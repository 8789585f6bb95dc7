/*
 * Holds the module's process-wide settings: static setters store the base URL, user type, token
 * and similar values, and init then records the Application and unlocks getInstance. init throws
 * unless the user type and base URL were set first, and getInstance throws until init has
 * succeeded, so the order is setters, then init, then getInstance. The singleton that getInstance
 * builds lazily carries the three host listeners, whose setters return it for chaining, while the
 * static values are shared by every caller.
 */
package com.dallavan.dischargemedication.moduleConfig;

import android.app.Application;

import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.model.PatientInfoVo;

/**
 * 出院带药模块配置（模块页面 /dischargemedication/HomeActivity）
 */
public class DisChargeMedicationConfig {
    private static DisChargeMedicationConfig instance;
    /**
     * Set only by init, after its checks pass; a failing init leaves it false.
     */
    private static boolean hasInit;
    private static Application mApplication;
    private static TypeOfUser mTypeOfUser;
    private static String mBaseUrl;
    private static String mSn;
    private static String mUtype;
    private static String mToken;
    private static boolean mIsSingleOrg;
    private static PatientInfoVo mPatientInfoVo;

    private OnSingleOrganizaitonListenter mOnSelectOrganizationListener;
    private OnSelectPatientListener mOnSelectPatientListener;
    private OnCloseModuleListener mOnCloseModuleListener;

    /**
     * Synchronized so that concurrent first calls create a single instance; before init it throws
     * a RuntimeException instead.
     */
    public static synchronized DisChargeMedicationConfig getInstance() {
        if (!hasInit) {
            throw new RuntimeException("DisChargeMedicationConfig::Init::Invoke init(context) first!");
        }
        if (instance == null) {
            instance = new DisChargeMedicationConfig();
        }
        return instance;
    }

    public static void init(Application application) {
        // Only these two are required; sn, utype, token, the single-org flag and the patient may
        // be set before or after init.
        if (mTypeOfUser == null || mBaseUrl == null) {
            throw new RuntimeException("DisChargeMedicationConfig::Init::must set TypeOfUser and baseUrl!");
        }
        mApplication = application;
        hasInit = true;
    }

    public static void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public static void setTypeOfUser(TypeOfUser typeOfUser) {
        mTypeOfUser = typeOfUser;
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

    /**
     * Static like the other settings, so it is not tied to the listener instance; getPatientInfoVo
     * returns null until this is called.
     */
    public static void setPatientInfoVo(PatientInfoVo patientInfoVo) {
        mPatientInfoVo = patientInfoVo;
    }

    public static PatientInfoVo getPatientInfoVo() {
        return mPatientInfoVo;
    }

    /**
     * Reaching this needs the instance from getInstance, so listeners can only be registered after
     * init, e.g. getInstance().setOnSelectOrganizationListener(a).setOnCloseModuleListener(b).
     */
    public DisChargeMedicationConfig setOnSelectOrganizationListener(OnSingleOrganizaitonListenter listener) {
        mOnSelectOrganizationListener = listener;
        return this;
    }

    public OnSingleOrganizaitonListenter getOnSelectOrganizationListener() {
        return mOnSelectOrganizationListener;
    }

    public DisChargeMedicationConfig setOnSelectPatientListener(OnSelectPatientListener listener) {
        mOnSelectPatientListener = listener;
        return this;
    }

    public OnSelectPatientListener getOnSelectPatientListener() {
        return mOnSelectPatientListener;
    }

    public DisChargeMedicationConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        mOnCloseModuleListener = listener;
        return this;
    }

    public OnCloseModuleListener getOnCloseModuleListener() {
        return mOnCloseModuleListener;
    }
}
