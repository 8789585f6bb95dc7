/*
 * Fills PrePayRecordActivity's @Autowired fields from its launching Intent, reading each extra by
 * the name its annotation gives. ARouter's injection calls inject with the activity as target.
 */
package com.dallavan.prepay.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PrePayRecordActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PrePayRecordActivity substitute = (PrePayRecordActivity)target;
        // The familyVo extra has to be put in as a Parcelable.
        substitute.mFamilyVo = (com.dallavan.common.model.FamilyVo)substitute.getIntent().getParcelableExtra("familyVo");
        substitute.mPatientName = substitute.getIntent().getStringExtra("patientName");
        substitute.mInHosNumber = substitute.getIntent().getStringExtra("inHospNumber");
        substitute.mInHosCode = substitute.getIntent().getStringExtra("inHospCode");
        // If the extra is missing, the field keeps its current value, which is 0 unless it was set
        // earlier.
        substitute.mQueryType = substitute.getIntent().getIntExtra("queryType", substitute.mQueryType);
    }
}
