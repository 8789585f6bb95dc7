/*
 * Fills AddressManageActivity's isFromMy from the launch Intent's "isFromMy" boolean extra after
 * looking up ARouter's serialization service; the field's current value is the default when the
 * extra is absent.
 */
package com.dallavan.address.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AddressManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressManageActivity substitute = (AddressManageActivity)target;
    substitute.isFromMy = substitute.getIntent().getBooleanExtra("isFromMy", substitute.isFromMy);
  }
}
