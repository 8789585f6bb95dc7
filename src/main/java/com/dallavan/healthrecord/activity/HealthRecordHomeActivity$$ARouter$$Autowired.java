/*
 * Copies the "optype" intent extra into the target activity's optype field; when the extra is
 * absent, the field keeps its current value.
 */
package com.dallavan.healthrecord.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HealthRecordHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HealthRecordHomeActivity substitute = (HealthRecordHomeActivity)target;
    substitute.optype = substitute.getIntent().getIntExtra("optype", substitute.optype);
  }
}
