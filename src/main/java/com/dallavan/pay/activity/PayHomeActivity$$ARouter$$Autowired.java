/*
 * Fills PayHomeActivity's fields from its launch Intent extras "isCloud", "source" and
 * "inputFamilyVo". The boolean and int fall back to the values the fields already hold, while the
 * FamilyVo becomes null when its extra is absent.
 */
package com.dallavan.pay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class PayHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PayHomeActivity substitute = (PayHomeActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mInputFamilyVo = substitute.getIntent().getParcelableExtra("inputFamilyVo");
  }
}
