/*
 * When ARouter injects the target activity, copies the "inhospitalFamilyVo" Parcelable extra from
 * its launch intent into the matching field, which getData later reads for its request parameters.
 */
package com.dallavan.dischargesettlement.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.dischargesettlement.model.InhospitalFamilyVo;

public class DischargeSettlementDetailCostActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a DischargeSettlementDetailCostActivity, or this cast throws
    // ClassCastException.
    DischargeSettlementDetailCostActivity substitute = (DischargeSettlementDetailCostActivity)target;
    substitute.inhospitalFamilyVo = (InhospitalFamilyVo) substitute.getIntent().getParcelableExtra("inhospitalFamilyVo");
  }
}
