/*
 * Fills the booking fields of a DiseaseDescribeActivity from the Intent that started it: the
 * campus and doctor parcelables, the visit date string, the timeFlag int and the NumberVo
 * parcelable, each read under the key its @Autowired annotation names. A missing parcelable or
 * string extra leaves null, while a missing timeFlag keeps the field's current value.
 */
package com.dallavan.appoint.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.HospAreaVo;

public class DiseaseDescribeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DiseaseDescribeActivity substitute = (DiseaseDescribeActivity)target;
    substitute.mHospAreaVo = (HospAreaVo)substitute.getIntent().getParcelableExtra("hospAreaVo");
    substitute.mDocVo = (DocVo)substitute.getIntent().getParcelableExtra("docVo");
    substitute.mSelectDate = substitute.getIntent().getStringExtra("selectDate");
    substitute.mTimeFlag = substitute.getIntent().getIntExtra("timeFlag", substitute.mTimeFlag);
    substitute.mNumberVo = (NumberVo)substitute.getIntent().getParcelableExtra("numberVo");
  }
}
