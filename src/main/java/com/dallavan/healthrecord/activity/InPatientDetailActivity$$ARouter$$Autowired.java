/*
 * Copies the Parcelable intent extra keyed "healthRecordVo" into InPatientDetailActivity's
 * healthRecordVo field, as an ARouter ISyringe whose inject receives the activity as a plain
 * Object.
 */
package com.dallavan.healthrecord.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.healthrecord.model.HealthRecordVo;

public class InPatientDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not an InPatientDetailActivity.
    InPatientDetailActivity substitute = (InPatientDetailActivity)target;
    substitute.healthRecordVo = (HealthRecordVo) substitute.getIntent().getParcelableExtra("healthRecordVo");
  }
}
