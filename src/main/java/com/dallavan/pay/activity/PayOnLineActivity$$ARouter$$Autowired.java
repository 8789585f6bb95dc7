/*
 * Copies the launching intent's extras into PayOnLineActivity's @Autowired fields when ARouter
 * injects it, one extra key per field. Boolean, int and double fields pass their current value as
 * the default, so a missing extra leaves them unchanged. Missing Parcelable or String extras set
 * their fields to null.
 */
package com.dallavan.pay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.address.model.AddressVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.pay.model.OrderSubmitVo;

public class PayOnLineActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes inject receives a PayOnLineActivity, and any other target throws
    // ClassCastException. Fields are assigned directly, so they must not be private in the
    // activity.
    PayOnLineActivity substitute = (PayOnLineActivity)target;
    substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
    substitute.mFamilyVo = (FamilyVo) substitute.getIntent().getParcelableExtra("familyVo");
    substitute.mBoilSign = substitute.getIntent().getStringExtra("boilSign");
    substitute.mSendType = substitute.getIntent().getIntExtra("sendType", substitute.mSendType);
    substitute.mStoreType = substitute.getIntent().getIntExtra("storeType", substitute.mStoreType);
    substitute.mAddressVo = (AddressVo) substitute.getIntent().getParcelableExtra("addressVo");
    substitute.mIsCheckList = substitute.getIntent().getBooleanExtra("isCheckList", substitute.mIsCheckList);
    substitute.mOrderSubmitVo = (OrderSubmitVo) substitute.getIntent().getParcelableExtra("orderSubmitVo");
    substitute.mAddress = substitute.getIntent().getStringExtra("address");
    substitute.totalFee = substitute.getIntent().getDoubleExtra("totalFee", substitute.totalFee);
    substitute.patientType = substitute.getIntent().getStringExtra("patientType");
    substitute.insutype = substitute.getIntent().getStringExtra("insutype");
    substitute.opsp_dise_name = substitute.getIntent().getStringExtra("opsp_dise_name");
    substitute.opsp_dise_code = substitute.getIntent().getStringExtra("opsp_dise_code");
  }
}
