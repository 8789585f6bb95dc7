/*
 * Copies the "title" string and "isSelectGuarder" boolean extras from the intent into
 * ChangeFamilyActivity's fields, after looking up ARouter's SerializationService.
 */
package com.dallavan.family.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChangeFamilyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChangeFamilyActivity substitute = (ChangeFamilyActivity)target;
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    // The field's current value is the default, so an absent extra leaves mIsSelectGuarder as it
    // was.
    substitute.mIsSelectGuarder = substitute.getIntent().getBooleanExtra("isSelectGuarder", substitute.mIsSelectGuarder);
  }
}
