/*
 * Sets a CommonDictionaryActivity's dictionaryId and toolbarTitle from the string extras of the
 * same names on its intent; an absent extra leaves the field null.
 */
package com.dallavan.common.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonDictionaryActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a CommonDictionaryActivity, or this cast throws ClassCastException.
    CommonDictionaryActivity substitute = (CommonDictionaryActivity)target;
    substitute.dictionaryId = substitute.getIntent().getStringExtra("dictionaryId");
    substitute.toolbarTitle = substitute.getIntent().getStringExtra("toolbarTitle");
  }
}
