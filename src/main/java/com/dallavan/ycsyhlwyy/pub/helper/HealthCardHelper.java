/*
 * Opens the health card module for the family member cached in shared preferences, after
 * configuring the singleton HcardConfig with the logged-in user's token, sn, hospital code and
 * callbacks. Changing the patient takes two steps. The module's callback is stored in a static
 * field while the family chooser opens, and the chosen member must later be passed to
 * setDMSelectPatientCallback, which converts it to the module's own FamilyVo type. The close
 * callback resets BaseVariable.source, and the logout callback clears local data and routes to the
 * login screen.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.activity.HealthCardMainActivity;
import com.dallavan.mhealthp.healthcard.listener.OnAgreementClickListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;

public class HealthCardHelper {

    /**
     * Callback from the module's latest change-patient request; null until one arrives, replaced
     * by each new request.
     */
    private static OnHcardSelectPatientCallBack mSelectPatientCallback;

    /**
     * familyVo must be non-null since it is converted before the callback check; with no pending
     * request the result is discarded.
     */
    public static void setDMSelectPatientCallback(FamilyVo familyVo) {
        com.dallavan.mhealthp.healthcard.model.FamilyVo healthCardFamilyVo = transformFamilyVo(familyVo);
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.selectPatient(healthCardFamilyVo);
        }
    }

    public static void init(Context context) {
        // The source flag is set before the cache checks, so it stays 5 even when init returns
        // early without opening the module.
        BaseVariable.source = 5;
        String selectedFamilyVoJson = SPTool.getInstance().getString("SelectedFamilyVo", "");
        // Without a cached member the method only logs and returns, so the health card screen
        // never opens.
        if (selectedFamilyVoJson == null || selectedFamilyVoJson.isEmpty()) {
            LogTool.i("HealthCardHelper中init方法selectedFamilyVoJson空了");
            return;
        }

        // A JSON string that parses to null is handled the same way as a missing cache entry.
        FamilyVo cachedFamilyVo = GsonTool.parseJsonToBean(selectedFamilyVoJson, FamilyVo.class);
        if (cachedFamilyVo == null) {
            LogTool.i("HealthCardHelper中init方法cachedFamilyVo空了");
            return;
        }

        // LocalData.getLoginUser() is read three times, so a login user must exist here; the URL
        // ends in "/" rather than the "/api/" used by the other helpers.
        HcardConfig.getInstance()
                .setProjectType(HcardConfig.ProjectType.HLWYY)
                .setDebug(false)
                .setHttpUrl(HttpUrlUtil.getBaseHttpUrl() + "/")
                .setToken(LocalData.getLoginUser().token)
                .setSn(LocalData.getLoginUser().sn)
                .setHospitalCode(LocalData.getLoginUser().getHospitalCode())
                .setOnHcardChangePatientListener(new OnHcardChangePatientListener() {
                    @Override
                    public void changePatient(OnHcardSelectPatientCallBack patientCallBack) {
                        /**
                         * 用于结果回调
                         * */
                        mSelectPatientCallback = patientCallBack;

                        ARouter.getInstance()
                                .build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard", false)
                                .navigation();
                    }
                })
                .setOnAgreementClickListener(new OnAgreementClickListener() {
                    @Override
                    public void clickAgreement() {
                        // Opens the in-app web page for the health card agreement, at a fixed path
                        // under the base URL.
                        ARouter.getInstance()
                                .build("/common/WebActivity")
                                .withString("title", "电子健康卡协议")
                                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=EHC_protocol")
                                .navigation();
                    }
                })
                .setOnCloseModuleListener(() -> BaseVariable.source = 0)
                .setOnLoginOutListener(() -> {
                    // Logout clears local data first, then posts a LogoutEvent and a
                    // CloseAllActivityEvent carrying false, and finally routes to the login
                    // screen.
                    LocalData.clearLocalData();
                    EventBus.getDefault().post(new Event<>("LogoutEvent"));
                    EventBus.getDefault().post(new Event<>("CloseAllActivityEvent", false));
                    ARouter.getInstance().build("/account/LoginActivity").navigation();
                })
        ;
        // The cached member is converted and installed as the module's default patient before the
        // main activity starts.
        HcardConfig.getInstance().setDefaultPatient(cachedFamilyVo != null ? transformFamilyVo(cachedFamilyVo) : null);

        context.startActivity(new Intent(context, HealthCardMainActivity.class));
    }

    private static com.dallavan.mhealthp.healthcard.model.FamilyVo transformFamilyVo(FamilyVo familyVo) {
        com.dallavan.mhealthp.healthcard.model.FamilyVo healthCardFamilyVo = new com.dallavan.mhealthp.healthcard.model.FamilyVo();
        // Takes realname rather than getName() as DischargeMedicationHelper does; sexcode becomes
        // a string by concatenation.
        healthCardFamilyVo.personName = familyVo.realname;
        healthCardFamilyVo.certificate.certificateNo = familyVo.idcard;
        healthCardFamilyVo.certificate.certificateType = transformCardType(familyVo.cardtype);
        healthCardFamilyVo.sex = familyVo.sexcode + "";
        healthCardFamilyVo.phoneNo = familyVo.mobile;
        healthCardFamilyVo.mpiId = familyVo.patientcode;
        healthCardFamilyVo.dob = familyVo.getBirthday();
        return healthCardFamilyVo;
    }


    // Maps the app's card type code to the health card certificate type code
    private static String transformCardType(String cardType) {
        // Null or empty input returns early; a switch on a null String would throw
        // NullPointerException.
        if (TextUtils.isEmpty(cardType)) {
            return "";
        }

        // Starts empty so any code other than "1", "2" or "3" maps to an empty string, e.g. "5"
        // gives "" while "2" gives "04".
        String retCardType = "";
        switch (cardType) {
            case "1":
                retCardType = "01";
                break;
            case "2":
                retCardType = "04";
                break;
            case "3":
                retCardType = "11";
                break;
            default:
                break;
        }
        return retCardType;
    }
}
