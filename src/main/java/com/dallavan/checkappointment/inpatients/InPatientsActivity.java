package com.dallavan.checkappointment.inpatients;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.outpatients.OutPatientsActivity;

/**
 * 住院患者的检查预约：与门诊患者同一列表，按住院患者（patientType 2）查询
 */
@Route(path = "/checkappointment/InPatientsActivity")
public class InPatientsActivity extends OutPatientsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 列表在系统参数取到后才加载，此时已是住院患者
        Const.patientType = 2;
    }
}
