/*
 * Connects the app to the BlfyConfig module. initBlfy sets user-independent settings and listeners
 * at application start, and init fills in the per-session login data and default patient. When the
 * module asks for a patient or address, the listener stores the module's callback in BlfyConfig
 * and opens the family or address screen. The static setBlfySelectPatientCallback and
 * setBlfySelectAddressCallback are the return path: they convert the app model and hand it to
 * whatever callback is stored. BaseVariable.source is set to 4 by init and reset to 0 when the
 * module is destroyed.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.callback.OnSelectAddressCallBack;
import com.dallavan.blfy.callback.OnSelectPatientCallBack;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnChangeAddressListener;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnLoginOutListener;
import com.dallavan.blfy.model.BlfyAddressVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.HttpUrlUtil;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.demo.mytooldemo.allbase.tool.SPTool;

import org.greenrobot.eventbus.EventBus;

public class BlfyHelper {
    private static BlfyHelper instance;

    /**
     * Double-checked locking: the unsynchronised null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static BlfyHelper getInstance(){
        if (instance==null){
            synchronized (BlfyHelper.class){
                if (instance==null){
                    instance=new BlfyHelper();
                }
            }
        }
        return instance;
    }

    private BlfyHelper(){
    }

    /**
     * Only settings that do not depend on the logged-in user are set here; the user-specific half
     * is applied by init.
     */
    public void initBlfy(Application application){
        ContextUtil.init(application);
        BlfyConfig.getInstance()
                .setProjectType(BlfyConfig.ProjectType.HLWYY)
                .setDebug(false)
                .setHttpUrl(HttpUrlUtil.getBaseHttpUrl() + "/")
                .setCostInstructionPath(HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=MEDICAL_DESCRIBE_FEE")
                .setHospitalName("互联网医院")
                .setModuleId("030000")
                .setPackageName("com.dallavan.ycsyhlwyy.pub")
                .setOnChangePatientListener(new OnChangePatientListener() {
                    @Override
                    public void changePatient(OnSelectPatientCallBack onSelectPatientCallBack) {
                        // The callback is stored before navigating so that
                        // setBlfySelectPatientCallback can find it when a family member is chosen.
                        // A later request replaces it.
                        BlfyConfig.getInstance().setOnSelectPatientCallBack(onSelectPatientCallBack);
                        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                                .withBoolean("isNeedToSelectCard", false)
                                .navigation();
                    }
                })
                .setOnChangeAddressListener(new OnChangeAddressListener() {
                    @Override
                    public void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack) {
                        // As with patients, the stored callback is what
                        // setBlfySelectAddressCallback later hands the chosen address to.
                        BlfyConfig.getInstance().setOnSelectAddressCallBack(onSelectAddressCallBack);
                        ARouter.getInstance().build("/address/AddressManageActivity")
                                .navigation();
                    }
                })
                .setOnBlfyDestroyListener(new OnBlfyDestroyListener() {
                    @Override
                    public void destroy() {
                        // Undoes the source value of 4 that init sets when the module is entered.
                        BaseVariable.source = 0;
                    }
                })
                .setOnLoginOutListener(new OnLoginOutListener() {
                    @Override
                    public void loginOut() {
                        // Local data is cleared before the logout and close-all events are posted,
                        // and the login screen is opened last.
                        LocalData.clearLocalData();
                        EventBus.getDefault().post(new Event("LogoutEvent"));
                        EventBus.getDefault().post(new Event("CloseAllActivityEvent", false));
                        ARouter.getInstance().build("/account/LoginActivity")
                                .navigation();
                    }
                });
    }

    public static void setBlfySelectPatientCallBack(FamilyVo familyVo){
        BlfyPatientVo blfyPatientVo=new BlfyPatientVo();
        blfyPatientVo.patientName=familyVo.realname;
        // Integer.valueOf throws NumberFormatException when cardtype is null or not numeric, so
        // the family member passed in needs a numeric card type. The conversion runs even when no
        // callback is waiting.
        blfyPatientVo.patientIdentityCardType=Integer.valueOf(familyVo.cardtype);
        blfyPatientVo.patientIdentityCardNumber=familyVo.idcard;

        OnSelectPatientCallBack onSelectPatientCallBack=BlfyConfig.getInstance().getOnSelectPatientCallBack();
        // The callback is null if the module never asked for a patient, and the selection is then
        // dropped.
        if(onSelectPatientCallBack!=null){
            onSelectPatientCallBack.selectPatient(blfyPatientVo);
        }
    }

    public static void setBlfySelectAddressCallBack(AddressVo addressVo) {
        OnSelectAddressCallBack onSelectAddressCallBack = BlfyConfig.getInstance().getOnSelectAddressCallBack();
        if(onSelectAddressCallBack!=null){
            // The address is converted only when a callback is waiting, unlike the patient path,
            // which converts first.
            onSelectAddressCallBack.selectAddress(getBlfyAddressVo(addressVo));
        }
    }

    public void init() {
        // The destroy listener registered in initBlfy sets this back to 0.
        BaseVariable.source = 4;

        // getLoginUser() is read for each field, so a logged-in user has to exist.
        // setDefaultPatient may receive null when no family member has been selected.
        BlfyConfig.getInstance()
                .setToken(LocalData.getLoginUser().token)
                .setSn(LocalData.getLoginUser().sn)
                .setCommonQuestionPath(HttpUrlUtil.getBaseHttpUrl() + H5ParamsUtil.getBlfyCommonQuestionsPath())
                .setDefaultPatient(getInstance().getDefaultPatientVo())
                .setHospitalCode(LocalData.getLoginUser().getHospitalCode())
                .setLoginUserName(LocalData.getLoginUser().realname)
                .setLoginUserMobile(LocalData.getLoginUser().mobile);
    }

    private BlfyPatientVo getDefaultPatientVo() {
        // The selected family member is kept as JSON under SelectedFamilyVo. An absent or empty
        // value, or JSON that parses to null, yields no default patient.
        String selectedFamilyVoJson= SPTool.getInstance().getString("SelectedFamilyVo", "");
        if(selectedFamilyVoJson==null||selectedFamilyVoJson.isEmpty()){
            LogTool.i("BlfyHelper中getDefaultPatientVo方法selectedFamilyVoJson空了");
            return null;
        }
        FamilyVo familyVo= GsonTool.parseJsonToBean(selectedFamilyVoJson,FamilyVo.class);
        if(familyVo==null){
            LogTool.i("BlfyHelper中getDefaultPatientVo方法familyVo空了");
            return null;
        }
        BlfyPatientVo blfyPatientVo=new BlfyPatientVo();
        blfyPatientVo.patientName=familyVo.realname;
        // The same rule applies here: a null or non-numeric cardtype throws rather than returning
        // null.
        blfyPatientVo.patientIdentityCardType=Integer.valueOf(familyVo.cardtype);
        blfyPatientVo.patientIdentityCardNumber=familyVo.idcard;
        return blfyPatientVo;
    }

    public static void setDefaultAddressVo(AddressVo addressVo) {
        BlfyConfig.getInstance().setDefaultAddress(getBlfyAddressVo(addressVo));
    }

    /**
     * Only the consignee name, the phone and the combined string from AddressVo.getAddress() are
     * carried over, into a new object on each call.
     */
    private static BlfyAddressVo getBlfyAddressVo(AddressVo addressVo) {
        BlfyAddressVo blfyAddressVo = new BlfyAddressVo();
        blfyAddressVo.name = addressVo.consigneeName;
        blfyAddressVo.mobile = addressVo.consigneePhone;
        blfyAddressVo.address = addressVo.getAddress();
        return blfyAddressVo;
    }

}
