/*
 * Copies the "isCloud" and "hospAreaVo" Intent extras into AppointNoticeActivity's fields.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.HospAreaVo;

public class AppointNoticeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointNoticeActivity substitute = (AppointNoticeActivity)target;
    // If the extra is missing, the field keeps its current value, false by default.
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
  }
}
