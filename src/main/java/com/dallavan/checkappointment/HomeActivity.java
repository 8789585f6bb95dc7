package com.dallavan.checkappointment;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.checkappointment.callback.OnCloseModuleListener;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.common.activity.base.BaseActivity;

/**
 * 检查预约首页：门诊患者、住院患者
 */
@Route(path = "/checkappointment/HomeActivity")
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_activity_home);
        initToolbar("检查预约");
        findViewById(R.id.out_patients_tv).setOnClickListener(v -> ARouter.getInstance().build("/checkappointment/OutPatientsActivity").navigation());
        findViewById(R.id.in_patients_tv).setOnClickListener(v -> ARouter.getInstance().build("/checkappointment/InPatientsActivity").navigation());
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
