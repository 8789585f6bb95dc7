/*
 * When ARouter injects this activity, the "doctorName" extra of the launching intent is copied
 * into its mDoctorName field; the target passed in must be a TYVideoInviteActivity or the cast
 * throws.
 */
package com.dallavan.video_common.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TYVideoInviteActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        TYVideoInviteActivity substitute = (TYVideoInviteActivity) target;
        // getStringExtra gives null when the intent has no "doctorName" extra, so the field is
        // then null.
        substitute.mDoctorName = substitute.getIntent().getStringExtra("doctorName");
    }
}
