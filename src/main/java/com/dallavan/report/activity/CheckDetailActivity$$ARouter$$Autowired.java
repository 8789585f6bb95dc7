/*
 * Copies the routed intent extras into CheckDetailActivity's @Autowired fields when ARouter
 * injection runs for it. Each string field is replaced by its extra and becomes null if the extra
 * is absent. The source field keeps its current value as the default.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CheckDetailActivity, otherwise this cast throws ClassCastException.
    CheckDetailActivity substitute = (CheckDetailActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mCheckId = substitute.getIntent().getStringExtra("checkId");
    substitute.mPatientName = substitute.getIntent().getStringExtra("patientName");
    substitute.mCheckName = substitute.getIntent().getStringExtra("checkName");
    substitute.mCheckTime = substitute.getIntent().getStringExtra("checkTime");
    substitute.mDoctorName = substitute.getIntent().getStringExtra("doctorName");
    substitute.mReporter = substitute.getIntent().getStringExtra("reporter");
    substitute.mReportTime = substitute.getIntent().getStringExtra("reportTime");
    substitute.checkReportJson = substitute.getIntent().getStringExtra("checkReportJson");
  }
}
