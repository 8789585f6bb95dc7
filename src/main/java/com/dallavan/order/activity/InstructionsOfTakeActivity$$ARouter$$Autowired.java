/*
 * Fills InstructionsOfTakeActivity's mPharmacyId from the "pharmacyId" string extra of its launch
 * intent when ARouter injects it.
 */
package com.dallavan.order.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InstructionsOfTakeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the injected object to be an InstructionsOfTakeActivity; any other object
    // throws ClassCastException.
    InstructionsOfTakeActivity substitute = (InstructionsOfTakeActivity)target;
    substitute.mPharmacyId = substitute.getIntent().getStringExtra("pharmacyId");
  }
}
