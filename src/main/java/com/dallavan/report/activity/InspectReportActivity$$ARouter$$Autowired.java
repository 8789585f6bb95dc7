/*
 * Fills the source field of InspectReportActivity from the int extra "source", keeping the field's
 * current value when that extra is absent. mFamilyVo comes from the parcelable extra "familyVo"
 * and is null when that extra is absent.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class InspectReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InspectReportActivity substitute = (InspectReportActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
  }
}
