/*
 * Fills the familyVo field of FamilyCardQrcodeActivity from the launching intent when inject is
 * called.
 */
package com.dallavan.family.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class FamilyCardQrcodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FamilyCardQrcodeActivity substitute = (FamilyCardQrcodeActivity)target;
    // The extra key "familyVo" matches the @Autowired name on the field; without it the field
    // stays null.
    substitute.familyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
  }
}
