/*
 * Connects the app's login user and family members to the discharge medication module through the
 * static DisChargeMedicationConfig. initDischargeMedication sets the application-wide endpoint and
 * user settings. Either init overload then loads the user's token and sn, an optional preset
 * patient, and three listeners. When the module asks for a patient, its callback is kept in a
 * static field and the family chooser opens. The chooser's result must then go through
 * setDMSelectPatientCallback, which converts it and hands it back, while closing the module resets
 * the shared BaseVariable.source to 0.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.util.HttpUrlUtil;
import com.dallavan.dischargemedication.callback.OnCloseModuleListener;
import com.dallavan.dischargemedication.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.dischargemedication.callback.patient.OnSelectPatientListener;
import com.dallavan.dischargemedication.callback.patient.SelectPatientCallback;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.dischargemedication.model.PatientInfoVo;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.dischargemedication.moduleConfig.TypeOfUser;

public class DischargeMedicationHelper {
    /**
     * Callback from the module's most recent patient request; each request replaces it, and it
     * stays null until the first one arrives.
     */
    private static SelectPatientCallback mSelectPatientCallback;

    /**
     * familyVo must be non-null because it is converted before the callback check; with no pending
     * request the converted patient is simply dropped.
     */
    public static void setDMSelectPatientCallback(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = transformFamilyVoToPatientInfo(familyVo);
        if (mSelectPatientCallback != null) {
            mSelectPatientCallback.onSelectPatientReceiver(patientInfoVo);
        }
    }

    public static void initDischargeMedication(Application application) {
        // All settings are applied before init(application) runs; this module's base URL gets an
        // "/api/" suffix.
        DisChargeMedicationConfig.setBaseUrl(HttpUrlUtil.getBaseHttpUrl() + "/api/");
        DisChargeMedicationConfig.setTypeOfUser(TypeOfUser.HWLYY);
        DisChargeMedicationConfig.setIsSingleOrg(true);
        DisChargeMedicationConfig.setUtype("1");
        DisChargeMedicationConfig.init(application);
    }

    /**
     * loginUserVo must be non-null; its fields are read here and again each time the organization
     * listener fires.
     */
    public static void init(final LoginUserVo loginUserVo, FamilyVo familyVo) {
        DisChargeMedicationConfig.setToken(loginUserVo.token);
        DisChargeMedicationConfig.setSn(loginUserVo.sn);
        if (familyVo != null) {
            DisChargeMedicationConfig.setPatientInfoVo(transformFamilyVoToPatientInfo(familyVo));
        } else {
            // Clearing explicitly keeps a patient preset by an earlier init call from carrying
            // over.
            DisChargeMedicationConfig.setPatientInfoVo(null);
        }
        DisChargeMedicationConfig
                .getInstance()
                .setOnSelectOrganizationListener(new OnSingleOrganizaitonListenter() {
                    @Override
                    public OrganizationInfoVo onSignleOrganizationTransmit() {
                        // A new organization is built from the captured loginUserVo on every call,
                        // so a changed user is only picked up after init runs again.
                        final OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
                        organizationInfoVo.setOrgCode(loginUserVo.getHospitalCode());
                        organizationInfoVo.setOrgName(loginUserVo.title);
                        organizationInfoVo.setLongitude(loginUserVo.longitude);
                        organizationInfoVo.setLatitude(loginUserVo.latitude);
                        return organizationInfoVo;
                    }
                })
                .setOnSelectPatientListener(new OnSelectPatientListener() {
                    @Override
                    public void onPatientSelect(SelectPatientCallback patientCallback) {
                        /**
                         * 用于结果回调
                         * */
                        mSelectPatientCallback = patientCallback;

                        // The chooser opens without card selection; its choice comes back only
                        // through setDMSelectPatientCallback.
                        ARouter.getInstance()
                                .build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard", false)
                                .navigation();
                    }
                })
                .setOnCloseModuleListener(new OnCloseModuleListener() {
                    @Override
                    public void onCloseModule() {
                        // Resets the shared source flag, which HealthCardHelper.init sets to 5.
                        BaseVariable.source = 0;
                    }
                });
    }

    public static void init(final LoginUserVo loginUserVo, FamilyVo familyVo, String arouterPath) {
        init(loginUserVo, familyVo);
        // Navigation comes after configuration so the opened screen finds it in place; a null path
        // only configures.
        if (arouterPath != null) {
            ARouter.getInstance()
                    .build(arouterPath)
                    .navigation();
        }
    }

    private static PatientInfoVo transformFamilyVoToPatientInfo(FamilyVo familyVo) {
        PatientInfoVo patientInfoVo = new PatientInfoVo();
        patientInfoVo.setPatientName(familyVo.getName());
        // A null or empty card type leaves the id card type unset; "2" becomes 2, and a
        // non-numeric string makes parseInt throw NumberFormatException.
        if (familyVo.cardtype != null && !familyVo.cardtype.isEmpty()) {
            patientInfoVo.setPatientIdCardType(Integer.parseInt(familyVo.cardtype));
        }
        patientInfoVo.setPatientIdCardNumber(familyVo.idcard);
        patientInfoVo.setPatientCode(familyVo.patientcode);
        return patientInfoVo;
    }
}
