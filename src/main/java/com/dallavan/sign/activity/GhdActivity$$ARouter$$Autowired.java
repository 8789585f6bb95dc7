/*
 * Copies the hisOrderNumber, payStatusStr and hospitalCode string extras of the launching Intent
 * into the GhdActivity fields whose @Autowired names match those keys. The activity's fields stay
 * null until inject runs, so it has to run before those fields are read.
 */
package com.dallavan.sign.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GhdActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GhdActivity substitute = (GhdActivity)target;
    substitute.mHisOrderNumber = substitute.getIntent().getStringExtra("hisOrderNumber");
    substitute.mPayStatusStr = substitute.getIntent().getStringExtra("payStatusStr");
    substitute.mHospitalCode = substitute.getIntent().getStringExtra("hospitalCode");
  }
}
