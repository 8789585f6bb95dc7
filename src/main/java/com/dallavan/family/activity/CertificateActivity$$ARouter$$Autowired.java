/*
 * Fills the routed fields of a CertificateActivity from its launching Intent: the family member
 * under "familyVo", an onward route path under "AROUTER_PATH" and a Bundle of values for that
 * route under "AROUTER_BUNDLE".
 */
package com.dallavan.family.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;

public class CertificateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CertificateActivity substitute = (CertificateActivity)target;
    // The keys must match the names in the activity's @Autowired annotations, and a missing extra
    // leaves the field null.
    substitute.mFamilyVo = substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mArouterPath = substitute.getIntent().getStringExtra("AROUTER_PATH");
    substitute.mBundle = substitute.getIntent().getParcelableExtra("AROUTER_BUNDLE");
  }
}
