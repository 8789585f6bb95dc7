/*
 * Injects the activity's healthRecordVo field from the Parcelable extra stored under the key
 * healthRecordVo in the intent that launched it, after casting the target to
 * OutPatientDetailActivity.
 */
package com.dallavan.healthrecord.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.healthrecord.model.HealthRecordVo;

public class OutPatientDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OutPatientDetailActivity substitute = (OutPatientDetailActivity)target;
    // If the intent has no such extra, the field is set to null.
    substitute.healthRecordVo = (HealthRecordVo) substitute.getIntent().getParcelableExtra("healthRecordVo");
  }
}
