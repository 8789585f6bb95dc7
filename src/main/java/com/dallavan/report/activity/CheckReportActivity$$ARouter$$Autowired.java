/*
 * Fills CheckReportActivity's source and familyVo fields from the intent when ARouter injection
 * runs. source keeps its current value if the extra is missing, and familyVo is read as a
 * Parcelable, becoming null if absent.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class CheckReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckReportActivity substitute = (CheckReportActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
  }
}
