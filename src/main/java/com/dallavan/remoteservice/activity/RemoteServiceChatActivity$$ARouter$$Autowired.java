/*
 * Fills RemoteServiceChatActivity's @Autowired fields from the extras of its launch intent.
 */
package com.dallavan.remoteservice.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RemoteServiceChatActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RemoteServiceChatActivity substitute = (RemoteServiceChatActivity)target;
    // Keys follow the @Autowired names, so the "userId" extra lands in mGroupId and "LoginUserId"
    // in mUserId; an absent extra leaves the field null.
    substitute.mGroupId = substitute.getIntent().getStringExtra("userId");
    substitute.mUserId = substitute.getIntent().getStringExtra("LoginUserId");
    substitute.mConsultId = substitute.getIntent().getStringExtra("consultId");
  }
}
