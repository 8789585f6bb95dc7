/*
 * Holds process-wide settings and callbacks for the health-card module in one lazily created
 * singleton. Host code calls getInstance and sets values through chained setters, most of which
 * return this. setOnHcardSelectPatientCallBack and setOnLoginOutListener return void and so end a
 * chain. Other code reads the same instance through the getters, so a value set once is seen
 * everywhere until it is overwritten. Several string getters turn null into an empty string, while
 * getPackageName and getHospitalCode can return null.
 */
package com.dallavan.mhealthp.healthcard;

import androidx.annotation.NonNull;

import com.dallavan.mhealthp.healthcard.listener.OnAgreementClickListener;
import com.dallavan.mhealthp.healthcard.listener.OnCloseModuleListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeCardBagListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeOrganListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;
import com.dallavan.mhealthp.healthcard.listener.OnLoginOutListener;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;

/**
 * 项目配置信息类
 */
public class HcardConfig {

    /**
     * Stays HLWYY until setProjectType changes it.
     */
    private ProjectType mProjectType = ProjectType.HLWYY;
    private boolean mIsDebug;
    private String mHttpUrl;
    private String mToken;
    private String mSn;
    private String mModuleId;
    private String mPackageName;
    /**
     * Defaults to 2, the same value as HcardConstant.ALIPAY.
     */
    private int mPayPlatform = 2;//默认选择中的是支付宝
    private String mHospitalName;
    private String mHospitalCode;
    /**
     * Null until setDefaultPatient is called.
     */
    private FamilyVo mFamilyVo;
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static HcardConfig instance;
    private OnHcardChangePatientListener mOnChangePatientListener;
    private OnHcardSelectPatientCallBack mOnSelectPatientCallBack;
    private OnHcardChangeOrganListener mOnHcardChangeOrganListener;
    private OnHcardChangeCardBagListener mOnHcardChangeCardBagListener;
    private OnAgreementClickListener mOnAgreementClickListener;
    private OnCloseModuleListener mOnCloseModuleListener;
    private OnLoginOutListener mOnLoginOutListener;

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists. The
     * inner check, under the class lock, stops two threads that both saw null from each building
     * an instance.
     */
    public static HcardConfig getInstance() {
        if (instance == null) {
            synchronized (HcardConfig.class) {
                if (instance == null) {
                    instance = new HcardConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private HcardConfig() {
    }

    /**
     * 设置项目类型
     *
     * @param type 项目类型
     */
    public HcardConfig setProjectType(ProjectType type) {
        // Returns this so setup can chain, e.g.
        // getInstance().setProjectType(ProjectType.JKCS).setDebug(true).setHttpUrl(url).
        this.mProjectType = type;
        return this;
    }

    /**
     * 获取项目类型
     *
     * @return 项目类型
     */
    public ProjectType getProjectType() {
        return mProjectType;
    }

    /**
     * 设置是否调试模式
     *
     * @param debug 是否调试模式
     */
    public HcardConfig setDebug(boolean debug) {
        this.mIsDebug = debug;
        return this;
    }

    /**
     * 获取是否调试模式
     *
     * @return 是否调试模式
     */
    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * 设置接口地址
     *
     * @param httpUrl 接口地址
     */
    public HcardConfig setHttpUrl(String httpUrl) {
        this.mHttpUrl = httpUrl;
        return this;
    }

    /**
     * 获取接口地址
     *
     * @return 接口地址
     */
    public String getHttpUrl() {
        // Returns "" instead of null when nothing was set, so callers can concatenate or check
        // length without a null test. The token, sn, module id and hospital name getters behave
        // the same way.
        return this.mHttpUrl == null ? "" : this.mHttpUrl;
    }

    /**
     * 设置Token
     *
     * @param token
     */
    public HcardConfig setToken(String token) {
        this.mToken = token;
        return this;
    }

    /**
     * 获取Token
     *
     * @return
     */
    public String getToken() {
        return this.mToken == null ? "" : this.mToken;
    }

    /**
     * 设置Sn
     *
     * @param sn
     */
    public HcardConfig setSn(String sn) {
        this.mSn = sn;
        return this;
    }

    /**
     * 获取sn
     *
     * @return sn
     */
    public String getSn() {
        return this.mSn == null ? "" : this.mSn;
    }

    /**
     * 设置ModuleId
     *
     * @param moduleId
     */
    public HcardConfig setModuleId(String moduleId) {
        this.mModuleId = moduleId;
        return this;
    }

    /**
     * 获取ModuleId
     *
     * @return ModuleId
     */
    public String getModuleId() {
        return this.mModuleId == null ? "" : this.mModuleId;
    }

    /**
     * 设置包名
     *
     * @param packageName 包名
     */
    public HcardConfig setPackageName(String packageName) {
        this.mPackageName = packageName;
        return this;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        // Unlike the string getters above, this returns null when no package name was set.
        return mPackageName;
    }

    /**
     * 设置默认就诊人
     *
     * @param familyVo 默认就诊人
     */
    public HcardConfig setDefaultPatient(FamilyVo familyVo) {
        // Keeps the reference as given, so later changes to that FamilyVo are visible through
        // getDefaultPatient.
        this.mFamilyVo = familyVo;
        return this;
    }

    /**
     * 获取默认就诊人
     *
     * @return 默认就诊人
     */
    public FamilyVo getDefaultPatient() {
        return mFamilyVo;
    }

    /**
     * 设置医院代码
     *
     * @param code 医院代码
     */
    public HcardConfig setHospitalCode(String code) {
        this.mHospitalCode = code;
        return this;
    }

    /**
     * 获取医院代码
     *
     * @return 医院代码
     */
    public String getHospitalCode() {
        // Returns null if unset; there is no empty-string fallback here.
        return mHospitalCode;
    }

    /**
     * 设置医院名字
     *
     * @param mHospitalName
     */
    public HcardConfig setHospitalName(String mHospitalName) {
        this.mHospitalName = mHospitalName;
        return this;
    }

    /**
     * 获取医院名字
     *
     * @return
     */
    public String getHospitalName() {
        return this.mHospitalName == null ? "" : this.mHospitalName;
    }

    /**
     * 设置支付方式
     *
     * @param platform 3微信，2支付宝
     * @return
     */
    public HcardConfig setPayPlatform(int platform) {
        // Stores any int with no range check. The two documented values match HcardConstant.WECHAT
        // and HcardConstant.ALIPAY.
        this.mPayPlatform = platform;
        return this;
    }

    /**
     * 获取支付方式
     *
     * @return
     */
    public int getPayPlatform() {
        return mPayPlatform;
    }
    //-------------------------------------事件回调---------------------------------------------

    /**
     * 设置切换操作人的回调事件
     *
     * @param listener
     */
    public HcardConfig setOnHcardChangePatientListener(OnHcardChangePatientListener listener) {
        this.mOnChangePatientListener = listener;
        return this;
    }

    /**
     * 获取就诊人切换事件
     *
     * @return
     */
    public OnHcardChangePatientListener getOnHcardChangePatientListener() {
        // All listener getters in this section return null until their matching setter runs, so
        // callers must null-check before invoking them.
        return this.mOnChangePatientListener;
    }

    /**
     * 设置就诊人选择事件回调
     *
     * @param mOnSelectPatientCallBack
     */
    public void setOnHcardSelectPatientCallBack(@NonNull OnHcardSelectPatientCallBack mOnSelectPatientCallBack) {
        // Returns void, so unlike most setters it cannot sit in the middle of a chain. The
        // parameter is marked @NonNull.
        this.mOnSelectPatientCallBack = mOnSelectPatientCallBack;
    }

    /**
     * 获取就诊人选择事件回调
     *
     * @return 就诊人选择事件回调
     */
    public OnHcardSelectPatientCallBack getOnHcardSelectPatientCallBack() {
        return this.mOnSelectPatientCallBack;
    }

    /**
     * 设置卡管理界面选择医院回调事件
     *
     * @param listener
     */
    public HcardConfig setOnHcardChangeOrganListener(OnHcardChangeOrganListener listener) {
        this.mOnHcardChangeOrganListener = listener;
        return this;
    }

    /**
     * 获取卡管理界面选择医院事件
     *
     * @return
     */
    public OnHcardChangeOrganListener getOnHcardChangeOrganListener() {
        return this.mOnHcardChangeOrganListener;
    }

    /**
     * 设置切换卡包回调事件
     *
     * @param listener
     */
    public HcardConfig setOnHcardChangeCardBagListener(OnHcardChangeCardBagListener listener) {
        this.mOnHcardChangeCardBagListener = listener;
        return this;
    }

    /**
     * 设置协议链接点击回调事件
     *
     * @param listener
     * @return
     */
    public HcardConfig setOnAgreementClickListener(OnAgreementClickListener listener) {
        this.mOnAgreementClickListener = listener;
        return this;
    }

    /**
     * 获取协议事件回调
     *
     * @return
     */
    public OnAgreementClickListener getOnAgreementClickListener() {
        return this.mOnAgreementClickListener;
    }

    /**
     * 获取切换卡包回调事件
     *
     * @return
     */
    public OnHcardChangeCardBagListener getOnHcardChangeCardBagListener() {
        return this.mOnHcardChangeCardBagListener;
    }

    /**
     * 设置关闭模块事件
     *
     * @param listener 监听回调
     */
    public HcardConfig setOnCloseModuleListener(OnCloseModuleListener listener) {
        this.mOnCloseModuleListener = listener;
        return this;
    }

    /**
     * 获取关闭模块事件回调
     *
     * @return 事件回调
     */
    public OnCloseModuleListener getOnCloseModuleListener() {
        return this.mOnCloseModuleListener;
    }

    /**
     * 设置退出登录监听
     *
     * @param listener
     */
    public void setOnLoginOutListener(OnLoginOutListener listener) {
        // Also returns void, so it ends any chain it appears in.
        this.mOnLoginOutListener = listener;
    }

    /**
     * 获取退出登录监听的回调
     *
     * @return
     */
    public OnLoginOutListener getOnLoginOutListener() {
        return this.mOnLoginOutListener;
    }


    /**
     * 项目类型
     */
    public enum ProjectType {
        /**
         * HLWYY is the default held in mProjectType.
         */
        HLWYY, JKCS
    }
}
