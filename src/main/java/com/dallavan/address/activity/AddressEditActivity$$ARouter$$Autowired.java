/*
 * Fills AddressEditActivity's routed fields from its launch Intent: inject casts the target, keeps
 * the current mIsModify when the "isModify" extra is absent, and reads "addressVo" as a
 * Parcelable, which comes back null when that extra is missing.
 */
package com.dallavan.address.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;

public class AddressEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AddressEditActivity substitute = (AddressEditActivity)target;
    substitute.mIsModify = substitute.getIntent().getBooleanExtra("isModify", substitute.mIsModify);
    substitute.mAddressVo = (AddressVo) substitute.getIntent().getParcelableExtra("addressVo");
  }
}
