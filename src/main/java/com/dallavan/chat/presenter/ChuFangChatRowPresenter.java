package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.row.ChuFangChatRow;
import com.dallavan.common.util.H5ParamsUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 处方
 */
public class ChuFangChatRowPresenter extends EaseChatRowPresenter {
    private OrderInfoVo mOrderInfoVo;

    public ChuFangChatRowPresenter(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new ChuFangChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }

    /**
     * 点击查看处方详情
     */
    @Override
    public void onBubbleClick(EMMessage message) {
        ARouter.getInstance().build("/remoteservice/RemoteServiceWebActivity")
                .withString("url", H5ParamsUtil.getPrescriptionDetailUrl(mOrderInfoVo.consultId, mOrderInfoVo.consultType))
                .navigation();
    }
}
