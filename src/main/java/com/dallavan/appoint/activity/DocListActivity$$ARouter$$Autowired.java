/*
 * Generated ARouter injector for DocListActivity: inject casts the target and copies the
 * parcelable "deptVo" intent extra into its mDeptVo field, after looking up the router's
 * SerializationService.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DocListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DocListActivity substitute = (DocListActivity)target;
    substitute.mDeptVo = substitute.getIntent().getParcelableExtra("deptVo");
  }
}
