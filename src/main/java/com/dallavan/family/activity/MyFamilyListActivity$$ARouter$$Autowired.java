/*
 * Fills the annotated field of a MyFamilyListActivity from its launching Intent. The extra is read
 * under the key "isFromChangeFamily", not the field's name, and the field is left unchanged when
 * the extra is absent.
 */
package com.dallavan.family.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MyFamilyListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyFamilyListActivity substitute = (MyFamilyListActivity)target;
    substitute.mIsFromChangeFamily = substitute.getIntent().getBooleanExtra("isFromChangeFamily", substitute.mIsFromChangeFamily);
  }
}
