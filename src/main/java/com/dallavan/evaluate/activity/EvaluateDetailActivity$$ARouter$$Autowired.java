/*
 * Fills EvaluateDetailActivity's mDetailJson from the launching intent's "detailJson" string extra
 * when ARouter injects the activity. If the extra is missing, getStringExtra returns null and the
 * field is set to null.
 */
package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvaluateDetailActivity substitute = (EvaluateDetailActivity)target;
    substitute.mDetailJson = substitute.getIntent().getStringExtra("detailJson");
  }
}
