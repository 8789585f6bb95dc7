/*
 * Copies the "title" intent extra into WebActivity's mTitleStr when ARouter injection runs for it,
 * after fetching ARouter's serialization service into a field; the url extra is not handled here.
 */
package com.dallavan.common.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebActivity substitute = (WebActivity)target;
    substitute.mTitleStr = substitute.getIntent().getStringExtra("title");
  }
}
