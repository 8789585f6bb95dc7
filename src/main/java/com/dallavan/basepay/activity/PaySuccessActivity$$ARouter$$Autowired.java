/*
 * Fills a PaySuccessActivity's fields from its launch intent, using the same keys
 * PayFailedActivity passes. The two booleans keep their current value when their extra is missing,
 * and a missing familyVo becomes null.
 */
package com.dallavan.basepay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class PaySuccessActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a PaySuccessActivity, or this cast throws.
    PaySuccessActivity substitute = (PaySuccessActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mIsFromAppointPay = substitute.getIntent().getBooleanExtra("isFromAppointPay", substitute.mIsFromAppointPay);
  }
}
