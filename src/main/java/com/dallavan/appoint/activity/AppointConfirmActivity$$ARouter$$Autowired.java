/*
 * Copies the extras of the Intent that started an AppointConfirmActivity into that activity's
 * fields, using the key names given in its @Autowired annotations. Until inject runs, those fields
 * hold their Java defaults.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;

public class AppointConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is any other type.
    AppointConfirmActivity substitute = (AppointConfirmActivity)target;
    // The boolean and int extras fall back to the field's current value when the key is absent.
    // The String and Parcelable fields become null instead.
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mDiseaseStr = substitute.getIntent().getStringExtra("diseaseStr");
    substitute.mDescribeStr = substitute.getIntent().getStringExtra("describeStr");
    substitute.mHospAreaVo = (HospAreaVo) substitute.getIntent().getParcelableExtra("hospAreaVo");
    substitute.mDocVo = (DocVo) substitute.getIntent().getParcelableExtra("docVo");
    substitute.mSelectDate = substitute.getIntent().getStringExtra("selectDate");
    substitute.mNumberVo = (NumberVo) substitute.getIntent().getParcelableExtra("numberVo");
    substitute.mTimeFlag = substitute.getIntent().getIntExtra("timeFlag", substitute.mTimeFlag);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
  }
}
