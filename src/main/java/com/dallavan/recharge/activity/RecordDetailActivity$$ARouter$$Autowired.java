/*
 * Fills a RecordDetailActivity's mFamilyVo and mConsumptionItemVo from the "familyVo" and
 * "consumptionItemVo" Parcelable extras of its Intent. These are the same keys
 * RechargeRecordActivity passes through ARouter's withParcelable when it opens this page.
 */
package com.dallavan.recharge.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.ConsumptionItemVo;
import com.dallavan.common.model.FamilyVo;

public class RecordDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RecordDetailActivity substitute = (RecordDetailActivity)target;
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
    // A missing extra leaves the matching field null.
    substitute.mConsumptionItemVo = substitute.getIntent().getParcelableExtra("consumptionItemVo");
  }
}
