/*
 * Copies the "appointRecordVo" Parcelable extra from the launching Intent into
 * AppointRecordDetailActivity.mRecordVo.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.AppointRecordVo;

public class AppointRecordDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppointRecordDetailActivity substitute = (AppointRecordDetailActivity)target;
    // When the extra is absent, mRecordVo is set to null.
    substitute.mRecordVo = (AppointRecordVo) substitute.getIntent().getParcelableExtra("appointRecordVo");
  }
}
