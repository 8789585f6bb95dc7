/*
 * Process-wide holder for the module's settings and hooks: connection and identity values,
 * hospital and caller details, a default patient and address, the project type, the logged-in
 * user, a debug flag, help page links, and listener and callback objects. getInstance lazily
 * creates the single instance. Most setters return it so values can be chained during setup. Some
 * string getters turn null into "", while others return the stored value unchanged, so their
 * callers must handle null. Only instance creation is synchronized; later reads and writes of
 * fields are plain.
 */
package com.dallavan.blfy;

import androidx.annotation.NonNull;

import com.dallavan.blfy.callback.OnSelectAddressCallBack;
import com.dallavan.blfy.callback.OnSelectHospCallback;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.callback.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyPatientVo;

public class BlfyConfig {
    /**
     * The project type defaults to HLWYY unless setProjectType changes it.
     */
    public enum ProjectType {
        HLWYY, JKCS
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BlfyConfig instance;
    //接口地址
    private String mHttpUrl;
    //单据业务类型
    private String mModuleId;
    //token
    private String mToken;
    //设备识别号
    private String mSn;
    //医院编码
    private String mHospCode;
    //医院名称
    private String mHospitalName;
    //调用方的包名
    private String mPackageName;
    //全局的地址
    private BlfyAddressVo mDefaultAddressVo;
    //全局的就诊人
    private BlfyPatientVo mDefaultPatientVo;
    //项目类型
    private ProjectType mProjectType = ProjectType.HLWYY;
    //登录用户姓名
    private String mLoginUserName;
    //登录用户手机号
    private String mLoginUserMobile;
    //是否为Debug模式
    private boolean mIsDebug;
    //常见业务问题的Url链接
    private String mCommonQuestionPath;
    //费用说明的Url链接
    private String mCostInstructionPath;


    /**
     * Each hook stays null until its setter is called, and each getter returns it unchanged, so
     * callers must check for null before invoking it.
     */
    private OnChangePatientListener mOnChangePatientListener;
    private OnSelectPatientCallBack mOnSelectPatientCallBack;
    private OnChangeAddressListener mOnChangeAddressListener;
    private OnSelectAddressCallBack mOnSelectAddressCallBack;
    private OnUploadPicCallback mOnUploadPicCallback;
    private OnSelectHospCallback mOnSelectHospCallback;
    private OnBlfyDestroyListener mOnBlfyDestroyListener;
    private OnLoginOutListener mOnLoginOutListener;
    private OnSelectHospListener mOnSelectHospListener;
    private OnUploadPicListener mOnUploadPicListener;

    /**
     * Private, so the only way to obtain an object is through getInstance.
     */
    private BlfyConfig() {
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, taken under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static BlfyConfig getInstance() {
        if (instance == null) {
            synchronized (BlfyConfig.class) {
                if (instance == null) {
                    instance = new BlfyConfig();
                }
            }
        }
        return instance;
    }

    public BlfyConfig setProjectType(ProjectType projectType) {
        this.mProjectType = projectType;
        return this;
    }

    public ProjectType getProjectType() {
        return mProjectType;
    }

    /**
     * Defaults to false until set.
     */
    public BlfyConfig setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
        return this;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    public BlfyConfig setHttpUrl(String httpUrl) {
        this.mHttpUrl = httpUrl;
        return this;
    }

    public String getHttpUrl() {
        // Returns "" when unset, so concatenating it with a path gives that path alone instead of
        // a string starting with "null".
        return mHttpUrl == null ? "" : mHttpUrl;
    }

    public BlfyConfig setCommonQuestionPath(String commonQuestionPath){
        this.mCommonQuestionPath = commonQuestionPath;
        return this;
    }

    public String getCommonQuestionPath(){
        // Returns null when unset, unlike the getters that fall back to "".
        return mCommonQuestionPath;
    }

    public BlfyConfig setCostInstructionPath(String costInstructionPath) {
        this.mCostInstructionPath = costInstructionPath;
        return this;
    }

    public String getCostInstructionPath(){
        // Like getCommonQuestionPath, this returns null when nothing has been set.
        return mCostInstructionPath;
    }

    public BlfyConfig setToken(String token) {
        this.mToken = token;
        return this;
    }

    public String getToken() {
        // Returns "" when unset, the same as getSn and getModuleId.
        return mToken == null ? "" : mToken;
    }

    public BlfyConfig setSn(String sn) {
        this.mSn = sn;
        return this;
    }

    public String getSn() {
        return mSn == null ? "" : mSn;
    }

    public BlfyConfig setModuleId(String moduleId) {
        this.mModuleId = moduleId;
        return this;
    }

    public String getModuleId() {
        return mModuleId == null ? "" : mModuleId;
    }

    public BlfyConfig setPackageName(String packageName) {
        this.mPackageName = packageName;
        return this;
    }

    /**
     * 获取调用方的包名
     */
    public String getPackageName() {
        // May return null if setPackageName was never called.
        return mPackageName;
    }

    public BlfyConfig setHospitalCode(String hospitalCode){
        this.mHospCode = hospitalCode;
        return this;
    }

    public String getHospitalCode(){
        // Returns null when unset, whereas getHospitalName falls back to "".
        return mHospCode;
    }

    public BlfyConfig setHospitalName(String hospitalName){
        this.mHospitalName = hospitalName;
        return this;
    }

    public String getHospitalName(){
        return mHospitalName == null ? "" : mHospitalName;
    }

    public BlfyConfig setLoginUserName(String loginUserName){
        this.mLoginUserName = loginUserName;
        return this;
    }

    public String getLoginUserName() {
        return mLoginUserName == null ? "" : mLoginUserName;
    }

    public BlfyConfig setLoginUserMobile(String loginUserMobile){
        this.mLoginUserMobile = loginUserMobile;
        return this;
    }

    public String getLoginUserMobile() {
        return mLoginUserMobile == null ? "" : mLoginUserMobile;
    }

    public BlfyConfig setDefaultPatient(BlfyPatientVo patientVo) {
        this.mDefaultPatientVo = patientVo;
        return this;
    }

    public BlfyPatientVo getDefaultPatient() {
        // Null until setDefaultPatient is called. getDefaultAddress behaves the same way.
        return mDefaultPatientVo;
    }

    public BlfyConfig setDefaultAddress(BlfyAddressVo addressVo) {
        this.mDefaultAddressVo = addressVo;
        return this;
    }

    public BlfyAddressVo getDefaultAddress() {
        return mDefaultAddressVo;
    }

    public BlfyConfig setOnChangePatientListener(OnChangePatientListener changePatientListener) {
        this.mOnChangePatientListener = changePatientListener;
        return this;
    }

    public OnChangePatientListener getOnChangePatientListener() {
        return mOnChangePatientListener;
    }

    /**
     * Returns void, so unlike most setters here it cannot be chained. The same is true of
     * setOnSelectAddressCallBack and setOnLoginOutListener.
     */
    public void setOnSelectPatientCallBack(@NonNull OnSelectPatientCallBack onSelectPatientCallBack) {
        this.mOnSelectPatientCallBack = onSelectPatientCallBack;
    }

    public OnSelectPatientCallBack getOnSelectPatientCallBack() {
        return mOnSelectPatientCallBack;
    }

    public BlfyConfig setOnChangeAddressListener(OnChangeAddressListener changeAddressListener) {
        this.mOnChangeAddressListener = changeAddressListener;
        return this;
    }

    public OnChangeAddressListener getOnChangeAddressListener() {
        return mOnChangeAddressListener;
    }

    public void setOnSelectAddressCallBack(@NonNull OnSelectAddressCallBack onSelectAddressCallBack) {
        this.mOnSelectAddressCallBack = onSelectAddressCallBack;
    }

    public OnSelectAddressCallBack getOnSelectAddressCallBack() {
        return mOnSelectAddressCallBack;
    }

    public BlfyConfig setOnSelectHospListener(OnSelectHospListener onSelectHospListener){
        this.mOnSelectHospListener = onSelectHospListener;
        return this;
    }

    public OnSelectHospListener getOnSelectHospListener(){
        return mOnSelectHospListener;
    }

    public BlfyConfig setOnSelectHospCallback(OnSelectHospCallback onSelectHospCallback) {
        this.mOnSelectHospCallback = onSelectHospCallback;
        return this;
    }

    public OnSelectHospCallback getOnSelectHospCallback() {
        return mOnSelectHospCallback;
    }

    public BlfyConfig setOnUploadPicCallback(OnUploadPicCallback onUploadPicCallback) {
        this.mOnUploadPicCallback = onUploadPicCallback;
        return this;
    }

    public OnUploadPicCallback getOnUploadPicCallback() {
        return mOnUploadPicCallback;
    }

    public void setOnLoginOutListener(OnLoginOutListener onLoginOutListener) {
        this.mOnLoginOutListener = onLoginOutListener;
    }

    public OnLoginOutListener getOnLoginOutListener(){
        return mOnLoginOutListener;
    }

    public BlfyConfig setOnBlfyDestroyListener(OnBlfyDestroyListener onBlfyDestroyListener) {
        this.mOnBlfyDestroyListener = onBlfyDestroyListener;
        return this;
    }

    public OnBlfyDestroyListener getOnBlfyDestroyListener(){
        return mOnBlfyDestroyListener;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the field
     * rather than the parameter.
     */
    public BlfyConfig setOnUploadPicListener(OnUploadPicListener mOnUploadPicListener) {
        this.mOnUploadPicListener = mOnUploadPicListener;
        return this;
    }

    public OnUploadPicListener getOnUploadPicListener() {
        return mOnUploadPicListener;
    }
}
