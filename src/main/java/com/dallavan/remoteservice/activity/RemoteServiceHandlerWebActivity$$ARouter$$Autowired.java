/*
 * Copies the "remoteBusType" int extra into mRemoteBusType, passing the field's current value as
 * default so a missing extra leaves it unchanged.
 */
package com.dallavan.remoteservice.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RemoteServiceHandlerWebActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RemoteServiceHandlerWebActivity substitute = (RemoteServiceHandlerWebActivity)target;
    substitute.mRemoteBusType = substitute.getIntent().getIntExtra("remoteBusType", substitute.mRemoteBusType);
  }
}
