/*
 * Copies the edit screen's launch extras into EvaluateEditActivity. Four string extras become the
 * order number, doctor code, doctor name and template JSON fields, and the evaluateTemplateId int
 * extra fills mTemplateId.
 */
package com.dallavan.evaluate.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvaluateEditActivity substitute = (EvaluateEditActivity)target;
    substitute.mHisOrderNo = substitute.getIntent().getStringExtra("hisOrderNo");
    substitute.mDoctorCode = substitute.getIntent().getStringExtra("doctorCode");
    substitute.mDoctorName = substitute.getIntent().getStringExtra("doctorName");
    substitute.mTemplateJson = substitute.getIntent().getStringExtra("templateJson");
    // Passing the field itself as the default keeps its prior value, 0 on a new instance, when the
    // extra is missing.
    substitute.mTemplateId = substitute.getIntent().getIntExtra("evaluateTemplateId", substitute.mTemplateId);
  }
}
