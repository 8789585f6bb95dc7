/*
 * Connects the app's login and family data to the OpSearch module's static configuration.
 * initOpSearch sets the fixed module settings with the Application. init then pushes the user's
 * token, sn and current patient, and registers listeners for organization lookup, patient
 * selection and module close. When the module asks for a patient, its callback is kept in a static
 * field and the family-chooser screen opens. The chosen FamilyVo must later be passed to
 * setOpSearchSelectPatientCallback, which converts it and answers the kept callback.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.operationsearch.callback.OnCloseModuleListener;
import com.dallavan.operationsearch.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.operationsearch.callback.patient.OnSelectPatientListener;
import com.dallavan.operationsearch.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

/**
 * OpSearch 模块配置类
 */
public class OperationSearchHelper {

    /**
     * Holds the module's patient-selection callback between onPatientSelect and the reply. It is
     * not cleared after use, so later replies go to the same callback until a new selection
     * replaces it.
     */
    private static SelectPatientCallback mSelectPatientCallback;
    /**
     * The conversion runs before the null check, so familyVo must be non-null even when no
     * callback is waiting; with no callback the converted patient is discarded.
     */
    public static void setOpSearchSelectPatientCallback(FamilyVo familyVo){
        PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
        if(mSelectPatientCallback != null)
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
    }

    public static void initOpSearch(Application application){
        // The module's base URL is the app's base HTTP URL with /api/ appended;
        // OpSearchConfig.init runs after all the setters.
        OpSearchConfig.setBaseUrl(HttpUrlUtil.getBaseHttpUrl() + "/api/");
        OpSearchConfig.setTypeOfUser(TypeOfUser.HWLYY);
        OpSearchConfig.setIsSingleOrg(true);
        OpSearchConfig.setUtype("1");
        OpSearchConfig.setMoudleId("032000");
        OpSearchConfig.init(application);
    }

    /**
     * loginUserVo must be non-null; a null familyVo clears the module's current patient instead of
     * leaving the previous one.
     */
    public static void init(LoginUserVo loginUserVo, FamilyVo familyVo){
        OpSearchConfig.setToken(loginUserVo.token);
        OpSearchConfig.setSn(loginUserVo.sn);
        if(familyVo != null){
            OpSearchConfig.setPatientInfoVo(transformFamilyVoToPatientInfo(familyVo));
        } else {
            OpSearchConfig.setPatientInfoVo(null);
        }
        // The listener captures loginUserVo, so each request builds a new OrganizationInfoVo from
        // the user passed to the latest init call.
        OpSearchConfig.getInstance().setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
            @Override
            public OrganizationInfoVo onSignleOrganizationTransmit() {
                OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
                organizationInfoVo.setOrgCode(loginUserVo.getHospitalCode());
                organizationInfoVo.setOrgName(loginUserVo.title);
                organizationInfoVo.setLongitude(loginUserVo.longitude);
                organizationInfoVo.setLatitude(loginUserVo.latitude);
                return organizationInfoVo;
            }
        }).setOnSelectPatientListener(new OnSelectPatientListener() {
            @Override
            public void onPatientSelect(SelectPatientCallback selectPatientCallback) {
                mSelectPatientCallback = selectPatientCallback;
                ARouter.getInstance().build("/family/ChangeFamilyActivity")
                        .withBoolean("isNeedToSelectCard", false)
                        .navigation();
            }
        }).setOnCloseModuleListener(new OnCloseModuleListener() {
            @Override
            public void onCloseModule() {
                // Closing the module resets the shared BaseVariable.source to 0.
                BaseVariable.source = 0;
            }
        });
    }

    // 初始化后跳转到指定路径
    public static void init(LoginUserVo loginUserVo, FamilyVo familyVo, String path){
        // With a null path this only configures the module; otherwise it navigates right after
        // configuring.
        init(loginUserVo, familyVo);
        if(path != null){
            ARouter.getInstance().build(path).navigation();
        }
    }

    /**
     * Copies name, ID card type, ID card number and patient code list from the FamilyVo, field by
     * field.
     */
    private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo familyVo){
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.getName());
        patientInfoVo.setPatientIdCardType(familyVo.cardtype);
        patientInfoVo.setPatientIdCardNumber(familyVo.idcard);
        patientInfoVo.setPatientCodeList(familyVo.patientcode);
        return patientInfoVo;
    }
}
