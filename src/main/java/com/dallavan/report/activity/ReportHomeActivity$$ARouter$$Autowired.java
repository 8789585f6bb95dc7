/*
 * Sets the source field of ReportHomeActivity from the int extra "source"; when that extra is
 * absent, getIntExtra returns the field's current value, so the field keeps it.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReportHomeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ReportHomeActivity substitute = (ReportHomeActivity)target;
    substitute.mSource = substitute.getIntent().getIntExtra("source", substitute.mSource);
  }
}
