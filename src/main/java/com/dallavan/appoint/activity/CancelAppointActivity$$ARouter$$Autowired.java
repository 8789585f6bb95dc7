/*
 * When inject is called with a CancelAppointActivity, it fills the record parcelable, the record
 * JSON string and the isCloud flag from the launching intent's extras.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.AppointRecordVo;

public class CancelAppointActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CancelAppointActivity substitute = (CancelAppointActivity)target;
    substitute.mRecordVo = (AppointRecordVo) substitute.getIntent().getParcelableExtra("appointRecordVo");
    substitute.mRecordJsonStr = substitute.getIntent().getStringExtra("appointRecordJsonStr");
    // isCloud keeps the field's current value when absent; missing record extras leave null, which
    // setData checks.
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
  }
}
