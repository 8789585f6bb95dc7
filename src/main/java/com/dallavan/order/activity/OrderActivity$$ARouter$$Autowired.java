/*
 * Sets OrderActivity's mSource from the "source" int extra, keeping the current value when that
 * extra is absent, and sets mFamilyVo from the "familyVo" Parcelable extra, which becomes null
 * when absent.
 */
package com.dallavan.order.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class OrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrderActivity substitute = (OrderActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
  }
}
