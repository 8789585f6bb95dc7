/*
 * Copies the seven string extras of the launching intent into the matching fields of an
 * InspectDetailActivity passed to inject. Each extra is read under the same key the caller used
 * with withString, and an absent extra leaves its field null because getStringExtra is called
 * without a default.
 */
package com.dallavan.report.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InspectDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast needs target to be an InspectDetailActivity; any other object fails here with a
    // ClassCastException.
    InspectDetailActivity substitute = (InspectDetailActivity)target;
    substitute.mSampleNo = substitute.getIntent().getStringExtra("sampleNo");
    substitute.mBarcodeNo = substitute.getIntent().getStringExtra("barcodeNo");
    substitute.mDepartmentName = substitute.getIntent().getStringExtra("departmentName");
    substitute.mInspectName = substitute.getIntent().getStringExtra("inspectName");
    substitute.mPatientName = substitute.getIntent().getStringExtra("patientName");
    substitute.mInspectTime = substitute.getIntent().getStringExtra("inspectTime");
    substitute.mReportTime = substitute.getIntent().getStringExtra("reportTime");
  }
}
