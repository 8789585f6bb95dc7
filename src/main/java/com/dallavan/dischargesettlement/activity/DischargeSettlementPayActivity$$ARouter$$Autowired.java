/*
 * Copies the patientCode and inHospitalRecordNumber intent extras into the matching
 * DischargeSettlementPayActivity fields when inject is called; a missing extra leaves its field
 * null, and any other target type fails the cast.
 */
package com.dallavan.dischargesettlement.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DischargeSettlementPayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DischargeSettlementPayActivity substitute = (DischargeSettlementPayActivity)target;
    substitute.mPatientCode = substitute.getIntent().getStringExtra("patientCode");
    substitute.mInHospitalRecordNumber = substitute.getIntent().getStringExtra("inHospitalRecordNumber");
  }
}
