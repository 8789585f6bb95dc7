/*
 * When ARouter injects a VideoInviteActivity, its "isCloud" and "meetingVoJsonStr" fields are
 * filled from the extras of the intent that launched it.
 */
package com.dallavan.video_common.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoInviteActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VideoInviteActivity substitute = (VideoInviteActivity) target;
        // The field's current value is passed as the default, so a missing "isCloud" extra leaves
        // the field unchanged.
        substitute.mIsCloud = substitute.getIntent().getBooleanExtra("isCloud", substitute.mIsCloud);
        // A missing extra sets null here, which onCreate then has to handle.
        substitute.meetingVoJsonStr = substitute.getIntent().getStringExtra("meetingVoJsonStr");
    }
}
