/*
 * Copies the launch intent's "isCloud" and "hospAreaVo" extras into a DeptListActivity's fields.
 * An absent "isCloud" keeps the field's current value. The serialization service is fetched on
 * every call but neither extra uses it.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.HospAreaVo;

public class DeptListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeptListActivity substitute = (DeptListActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
  }
}
