/*
 * Presents an evaluation message in the chat list. It builds an EvaluateChatRow for the current
 * user name and marks incoming single-chat messages as read. On a bubble click it opens either the
 * evaluation screen or the evaluation view, depending on the message direction. The order info
 * must be supplied through setOrder before any click, because the click handler reads its fields
 * without a null check.
 */
package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.row.EvaluateChatRow;
import com.dallavan.evaluate.EvaluateManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 评价
 */

public class EvaluateChatRowPresenter extends EaseChatRowPresenter {
    private String mUserName;
    private OrderInfoVo mOrderInfoVo;

    public EvaluateChatRowPresenter(String userNamge) {
        mUserName = userNamge;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new EvaluateChatRow(cxt, message, position, adapter, mUserName);
    }

    @Override
    protected void handleReceiveMessage(EMMessage message) {
        //Set message as read
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required before onBubbleClick. ChatRowProvider calls this right after constructing the
     * presenter.
     */
    public void setOrder(OrderInfoVo orderInfoVo) {
        mOrderInfoVo = orderInfoVo;
    }


    @Override
    public void onBubbleClick(EMMessage message) {
        // A received evaluation message opens gotoEvaluate with the consult id, doctor code,
        // doctor name and remoteBusId. A message this user sent opens scanEvaluate with only the
        // consult id and remoteBusId.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            EvaluateManager.getInstance().gotoEvaluate(mOrderInfoVo.consultId, mOrderInfoVo.doctorCode, mOrderInfoVo.doctorName,
                    mOrderInfoVo.remoteBusId);
        } else {
            EvaluateManager.getInstance().scanEvaluate(mOrderInfoVo.consultId, mOrderInfoVo.remoteBusId);
        }
    }
}
