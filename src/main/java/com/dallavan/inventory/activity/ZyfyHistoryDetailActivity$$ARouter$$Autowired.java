/*
 * Copies three string extras from the launching intent into the matching fields of a
 * ZyfyHistoryDetailActivity, resolving a serialization service first.
 */
package com.dallavan.inventory.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ZyfyHistoryDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ZyfyHistoryDetailActivity substitute = (ZyfyHistoryDetailActivity)target;
    // getStringExtra yields null for a missing key, so absent extras leave the fields null.
    substitute.mPatientIdentityCardType = substitute.getIntent().getStringExtra("patientIdentityCardType");
    substitute.mPatientIdentityCardNumber = substitute.getIntent().getStringExtra("patientIdentityCardNumber");
    substitute.mCostDate = substitute.getIntent().getStringExtra("costDate");
  }
}
