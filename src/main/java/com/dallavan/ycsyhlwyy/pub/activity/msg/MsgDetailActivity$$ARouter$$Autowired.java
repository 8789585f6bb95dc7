/*
 * When ARouter injects MsgDetailActivity, this copies its intent extras into the source and msgVo
 * fields; source keeps its current value if the extra is missing, and msgVo is read as a
 * Parcelable extra.
 */
package com.dallavan.ycsyhlwyy.pub.activity.msg;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.ycsyhlwyy.pub.model.msg.MsgVo;

public class MsgDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MsgDetailActivity substitute = (MsgDetailActivity)target;
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
    substitute.msgVo = (MsgVo) substitute.getIntent().getParcelableExtra("msgVo");
  }
}
