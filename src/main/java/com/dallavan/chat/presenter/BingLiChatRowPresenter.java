package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.row.BingLiChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 病历（图片点击查看大图）
 */
public class BingLiChatRowPresenter extends EaseChatRowPresenter {
    private OrderInfoVo mOrderInfoVo;

    public BingLiChatRowPresenter(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BingLiChatRow(cxt, message, position, adapter, mOrderInfoVo);
    }
}
