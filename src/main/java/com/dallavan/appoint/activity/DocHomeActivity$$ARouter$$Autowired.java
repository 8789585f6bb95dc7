/*
 * Reads the docVo, docCode and depCode extras from the target activity's intent into its mDocVo,
 * mDocCode and mDeptCode fields.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.DocVo;

public class DocHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is not a DocHomeActivity.
    DocHomeActivity substitute = (DocHomeActivity)target;
    substitute.mDocVo = (DocVo)substitute.getIntent().getParcelableExtra("docVo");
    substitute.mDocCode = substitute.getIntent().getStringExtra("docCode");
    // The key is depCode, matching the @Autowired name on mDeptCode, not the field name.
    substitute.mDeptCode = substitute.getIntent().getStringExtra("depCode");
  }
}
