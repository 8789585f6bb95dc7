/*
 * Copies the launching Intent's extras into RemoteServicePayDetailActivity's fields. The family
 * record comes from a Parcelable extra, and the four insurance and patient strings come from
 * String extras keyed by the same names as their @Autowired annotations.
 */
package com.dallavan.pay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class RemoteServicePayDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be that activity, or the cast throws; each field is read from its Intent.
    RemoteServicePayDetailActivity substitute = (RemoteServicePayDetailActivity)target;
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
    substitute.insutype = substitute.getIntent().getStringExtra("insutype");
    substitute.opsp_dise_name = substitute.getIntent().getStringExtra("opsp_dise_name");
    substitute.opsp_dise_code = substitute.getIntent().getStringExtra("opsp_dise_code");
    substitute.patientType = substitute.getIntent().getStringExtra("patientType");
  }
}
