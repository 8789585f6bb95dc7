/*
 * Fills the target LdbActivity's mHospAreaVo from the "hospAreaVo" parcelable extra of its launch
 * intent, after fetching the SerializationService from ARouter.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.HospAreaVo;

public class LdbActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LdbActivity substitute = (LdbActivity)target;
    // The target must already have its intent; if the extra is absent, the field is set to null.
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
  }
}
