/*
 * Copies the "isCloud" and "source" Intent extras into AppointRecordActivity's fields.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppointRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointRecordActivity substitute = (AppointRecordActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    // If "source" is missing, mSource keeps 0 and the first tab opens.
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
  }
}
