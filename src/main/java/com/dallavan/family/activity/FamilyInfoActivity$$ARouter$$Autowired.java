/*
 * Fills the annotated field of a FamilyInfoActivity from the Intent that launched it. The boolean
 * extra "isFromCreateProfile" is copied into isFromCreateProfile, and the field keeps its current
 * value when the extra is absent.
 */
package com.dallavan.family.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FamilyInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FamilyInfoActivity substitute = (FamilyInfoActivity)target;
    substitute.isFromCreateProfile = substitute.getIntent().getBooleanExtra("isFromCreateProfile", substitute.isFromCreateProfile);
  }
}
