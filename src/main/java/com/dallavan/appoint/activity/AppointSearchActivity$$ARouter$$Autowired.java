/*
 * When inject is called with an AppointSearchActivity, it copies the launching intent's extras
 * into that activity's fields: the "isCloud" flag, which falls back to the field's current value
 * when the extra is absent, and the "hospAreaVo" parcelable, which is null when absent.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.HospAreaVo;

public class AppointSearchActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointSearchActivity substitute = (AppointSearchActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
  }
}
