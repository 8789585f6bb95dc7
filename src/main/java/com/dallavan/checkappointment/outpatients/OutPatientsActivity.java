/*
 * Opens the outpatient check-appointment screen for one organization that the host supplies. It
 * then loads the system parameters for cancel, change and check-in rules before the appointed list
 * is shown. onCreate stores the organization in the shared CheckAppointConfig. querySystemConfig
 * then posts the parameter keys for that organization's code and fills Const.systemConfigMap, and
 * only after that places OutPatientAppointedFragment in the container. If the query fails, the
 * screen shows the message and closes. When the screen is finally destroyed, the host's close
 * listener is told that the module has ended.
 */
package com.dallavan.checkappointment.outpatients;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.callback.organization.OnSingleOrganizaitonListenter;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.outpatients.fragment.OutPatientAppointedFragment;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.SystemConfigVo;

import java.util.Arrays;
import java.util.List;

/**
 * 门诊患者的检查预约：已预约列表（OutPatientAppointedFragment）
 */
@Route(path = "/checkappointment/OutPatientsActivity")
public class OutPatientsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_out_patients);
        initToolbar("检查预约");
        Const.patientType = 1;
        // 单机构：机构（编码、经纬度）由宿主给出
        OrganizationInfoVo orgInfoVo = ((OnSingleOrganizaitonListenter) CheckAppointConfig.getInstance()
                .getOnSelectOrganizationListener()).onSignleOrganizationTransmit();
        // The registered organization listener must be an OnSingleOrganizaitonListenter or the
        // cast above fails. The org code has to be set before querySystemConfig, which reads it as
        // hospitalCode.
        CheckAppointConfig.setOrgInfoVo(orgInfoVo);
        CheckAppointConfig.setOrgCode(orgInfoVo.getOrgCode());
        querySystemConfig();
    }

    /**
     * 取消、更改、签到的时限和签到方式、距离由系统参数决定，取到后再显示列表
     */
    private void querySystemConfig() {
        HttpEnginer.newInstance()
                .addUrl("sysParameter/getSysParameterList")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("parameterKeyList", Arrays.asList("EA_cxl_appt_ddl", "EA_reappt_adv_lim", "EA_checkin_type", "EA_checkin_adv_lim", "EA_checkin_dist"))
                .post(new ResultConverter<List<SystemConfigVo>>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<List<SystemConfigVo>>() {
                    @Override
                    protected void onSuccess(List<SystemConfigVo> list) {
                        // Each returned key/value pair is written into the shared map and replaces
                        // any earlier value for the same key. The map is not cleared, so a key the
                        // server omits keeps its previous value.
                        for (SystemConfigVo vo : list) {
                            Const.systemConfigMap.put(vo.parameterKey, vo.parameterValue);
                        }
                        // Uses commitAllowingStateLoss because the response can arrive after the
                        // activity has saved its state, and commit would throw at that point.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, new OutPatientAppointedFragment())
                                .commitAllowingStateLoss();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                        // On failure the list fragment is never added, so the screen closes
                        // instead of staying empty.
                        finish();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OnCloseModuleListener listener = CheckAppointConfig.getInstance().getOnCloseModuleListener();
        // A screen recreated for a configuration change is still open.
        if (listener != null && !isChangingConfigurations()) {
            listener.onCloseModule();
        }
    }
}
