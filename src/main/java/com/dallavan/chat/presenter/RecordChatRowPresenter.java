package com.dallavan.chat.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.chat.row.RecordChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 就诊记录（点击打开消息带的jumpUrl）
 */
public class RecordChatRowPresenter extends EaseChatRowPresenter {
    private OrderInfoVo mOrderInfoVo;

    public RecordChatRowPresenter(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new RecordChatRow(cxt, message, position, adapter);
    }

    @Override
    public void onBubbleClick(EMMessage message) {
        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        if (extVo == null || TextUtils.isEmpty(extVo.jumpUrl)) return;
        ARouter.getInstance().build("/common/WebActivity")
                .withString("title", mOrderInfoVo.doctorName + "医生的就诊记录")
                .withString("url", extVo.jumpUrl)
                .navigation();
    }
}
