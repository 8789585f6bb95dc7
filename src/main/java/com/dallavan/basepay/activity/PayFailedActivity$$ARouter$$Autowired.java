/*
 * Fills a PayFailedActivity's fields from its launch intent, each from the extra with the same
 * key. The two booleans keep their current value when their extra is missing, while a missing
 * outTradeNo or familyVo leaves that field null.
 */
package com.dallavan.basepay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class PayFailedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be a PayFailedActivity, or this cast throws.
    PayFailedActivity substitute = (PayFailedActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mOutTradeNo = substitute.getIntent().getStringExtra("outTradeNo");
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mIsFromAppointPay = substitute.getIntent().getBooleanExtra("isFromAppointPay", substitute.mIsFromAppointPay);
  }
}
