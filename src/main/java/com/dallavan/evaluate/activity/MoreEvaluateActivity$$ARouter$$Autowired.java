/*
 * Fills MoreEvaluateActivity's mDoctorCode from the launching intent's "doctorCode" string extra
 * when ARouter injects into it; the target passed to inject must be a MoreEvaluateActivity, or the
 * cast throws.
 */
package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MoreEvaluateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MoreEvaluateActivity substitute = (MoreEvaluateActivity)target;
    substitute.mDoctorCode = substitute.getIntent().getStringExtra("doctorCode");
  }
}
