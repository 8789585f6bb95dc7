/*
 * Copies the two launch extras of a ScanCodeExecuteActivity into its fields: inject receives the
 * activity as a plain Object, casts it, and reads the parcelable extras keyed "familyVo" and
 * "orderVo" into mFamilyVo and mOrderVo.
 */
package com.dallavan.order.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.order.model.OrderVo;

public class ScanCodeExecuteActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast fails with ClassCastException for any target that is not this activity.
    ScanCodeExecuteActivity substitute = (ScanCodeExecuteActivity)target;
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mOrderVo = (OrderVo) substitute.getIntent().getParcelableExtra("orderVo");
  }
}
