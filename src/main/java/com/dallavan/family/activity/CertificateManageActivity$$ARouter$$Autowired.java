/*
 * Copies the launching intent's Parcelable "familyVo" extra into the activity's mFamilyVo field,
 * after looking up ARouter's SerializationService.
 */
package com.dallavan.family.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class CertificateManageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CertificateManageActivity substitute = (CertificateManageActivity)target;
    // getParcelableExtra returns null when the extra is absent, so mFamilyVo is then left null.
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
  }
}
