/*
 * Copies the launch intent's extras into the matching CommonPayActivity fields, using the same
 * keys as that class's @Autowired names. The target is cast without a check, so it must be a
 * CommonPayActivity.
 */
package com.dallavan.basepay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;

public class CommonPayActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonPayActivity substitute = (CommonPayActivity)target;
    // For primitive extras the field's current value is the default, so a missing "isCloud" or
    // "regFee" leaves the field unchanged.
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    // Object extras have no default: a missing key yields null and overwrites whatever the field
    // held.
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mHisOrderNumber = substitute.getIntent().getStringExtra("hisOrderNumber");
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
    substitute.mRegFee = substitute.getIntent().getDoubleExtra("regFee", substitute.mRegFee);
    substitute.mHospitalCode = substitute.getIntent().getStringExtra("hospitalCode");
    substitute.insuType = substitute.getIntent().getStringExtra("insuType");
    substitute.diseCode = substitute.getIntent().getStringExtra("diseCode");
    substitute.diseName = substitute.getIntent().getStringExtra("diseName");
    substitute.psNo = substitute.getIntent().getStringExtra("psNo");
    substitute.patientType = substitute.getIntent().getStringExtra("patientType");
    substitute.workId = substitute.getIntent().getStringExtra("workId");
  }
}
