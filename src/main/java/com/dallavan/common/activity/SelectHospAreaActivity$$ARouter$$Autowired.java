/*
 * ARouter injector that sets SelectHospAreaActivity.mIsCloud from the "isCloud" boolean extra. The
 * field's current value is used as the default, so without the extra it is unchanged.
 */
package com.dallavan.common.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectHospAreaActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectHospAreaActivity substitute = (SelectHospAreaActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
  }
}
