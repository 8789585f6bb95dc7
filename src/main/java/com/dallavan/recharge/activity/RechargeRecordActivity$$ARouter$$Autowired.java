/*
 * Copies the "familyVo" Parcelable extra from the launching Intent into the mFamilyVo field of a
 * RechargeRecordActivity. It implements ARouter's ISyringe contract, using the same key as that
 * field's @Autowired name.
 */
package com.dallavan.recharge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class RechargeRecordActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RechargeRecordActivity substitute = (RechargeRecordActivity)target;
    // If the Intent has no "familyVo" extra, getParcelableExtra returns null and mFamilyVo is left
    // null.
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
  }
}
