/*
 * Copies the "url" string extra from the launching intent into the target ImgActivity's url field
 * when ARouter injection runs, after fetching ARouter's serialization service into a field.
 */
package com.dallavan.common.activity.common;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImgActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImgActivity substitute = (ImgActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
