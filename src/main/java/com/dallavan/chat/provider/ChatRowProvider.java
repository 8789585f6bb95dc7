/*
 * Maps each Hyphenate chat message to a custom row type number and to a matching presenter. Text
 * messages are routed by their extension object: no extension, common, system, custom content
 * (case record, recording, prescription, evaluation) or end. Voice and image messages are routed
 * by direction. getCustomChatRowType and getCustomChatRow walk the same branches, so the type
 * number and the presenter for a message correspond. The user name and order passed to the
 * constructor are handed to the presenters that need them.
 */
package com.dallavan.chat.provider;

import android.widget.BaseAdapter;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.OrderInfoVo;
import com.dallavan.chat.model.ext.ExtVo;
import com.dallavan.chat.presenter.BigExpressionChatRowPresenter;
import com.dallavan.chat.presenter.BingLiChatRowPresenter;
import com.dallavan.chat.presenter.ChuFangChatRowPresenter;
import com.dallavan.chat.presenter.EndChatRowPresenter;
import com.dallavan.chat.presenter.EvaluateChatRowPresenter;
import com.dallavan.chat.presenter.ImageChatRowPresenter;
import com.dallavan.chat.presenter.RecordChatRowPresenter;
import com.dallavan.chat.presenter.TextChatRowPresenter;
import com.dallavan.chat.presenter.TipsChatRowPresenter;
import com.dallavan.chat.presenter.VoiceChatRowPresenter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 自定义消息类型
 */

public class ChatRowProvider implements EaseCustomChatRowProvider {
    private BaseLoadingActivity mActivity;
    private String mUserName;
    /**
     * Given to the case-record, recording, prescription and evaluation presenters so they can act
     * on the current order.
     */
    private OrderInfoVo mOrderInfoVo;

    public ChatRowProvider(BaseLoadingActivity activity, String userName, OrderInfoVo orderInfoVo) {
        mActivity = activity;
        mUserName = userName;
        mOrderInfoVo = orderInfoVo;
    }

    @Override
    public int getCustomChatRowType(EMMessage message) {
        // For text, the extension object decides the row. A missing extension falls back to the
        // plain-text or big-expression check.
        if (message.getType() == EMMessage.Type.TXT) {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {//无扩展字段，按普通文本处理
                return returnTextChatType(message);
            }
            // Common messages use the same 13 (sent) and 14 (received) types as plain text, and
            // both get a TextChatRowPresenter below.
            if (extVo.isCommonMsg()) {
                //展示普通消息
                return message.direct() == EMMessage.Direct.RECEIVE ?
                        14 : 13;
            } else if (extVo.isSystemMsg()) {
                //展示系统消息
                return 3;
            } else if (extVo.isDefineMsg()) {
                //病历、录音、处方 评价
                if (extVo.contentType == 1) return 10;
                else if (extVo.contentType == 2) return 12;
                else if (extVo.contentType == 3) return 1;
                else if (extVo.contentType == 4) return 5;
                else if (extVo.contentType == 5) return 6;
            }
            // Reached only when no earlier branch returned. A displayStyle of 4 gives type 7.
            if (extVo.isEndMsg()) {
                return 7;
            }
        }
        // Voice messages use 17 when sent and 18 when received, both with VoiceChatRowPresenter.
        if (message.getType() == EMMessage.Type.VOICE) {
            //自定义语音消息
            return message.direct() == EMMessage.Direct.RECEIVE
                    ? 18 : 17;
        }
        // Image messages use 19 when sent and 20 when received, both with ImageChatRowPresenter.
        if (message.getType() == EMMessage.Type.IMAGE) {
            //自定义图片消息
            return message.direct() == EMMessage.Direct.RECEIVE
                    ? 20 : 19;
        }
        return 0;
    }

    @Override
    public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
        // Mirrors getCustomChatRowType branch for branch, so any change to one mapping must be
        // repeated in the other.
        if (message.getType() == EMMessage.Type.TXT) {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            if (extVo == null) {
                return returenTextChatRowPresenter(message);
            }
            if (extVo.isCommonMsg()) {
                //展示普通消息
                return new TextChatRowPresenter(mUserName);
            } else if (extVo.isSystemMsg()) {
                //展示系统消息
                return new TipsChatRowPresenter(mUserName);
            } else if (extVo.isDefineMsg()) {
                //病历、录音、处方 评价
                if (extVo.contentType == 1) return new BingLiChatRowPresenter(mOrderInfoVo);
                else if (extVo.contentType == 2) return new RecordChatRowPresenter(mOrderInfoVo);
                else if (extVo.contentType == 3) return new ChuFangChatRowPresenter(mOrderInfoVo);
                else if (extVo.contentType == 4 || extVo.contentType == 5) {
                    // contentType 4 and 5 share this presenter even though their type numbers
                    // differ (5 and 6). setOrder runs before the return because the bubble click
                    // reads the order.
                    EvaluateChatRowPresenter chatRowPresenter = new EvaluateChatRowPresenter(mUserName);
                    chatRowPresenter.setOrder(mOrderInfoVo);
                    return chatRowPresenter;
                }
            }
            if (extVo.isEndMsg()) {
                return new EndChatRowPresenter();
            }
        }
        if (message.getType() == EMMessage.Type.VOICE) {
            return new VoiceChatRowPresenter();
        }
        if (message.getType() == EMMessage.Type.IMAGE) {
            return new ImageChatRowPresenter();
        }
        // Returned exactly where the type method returns 0: unmatched text extensions and any
        // message type other than text, voice or image.
        return null;
    }

    private int returnTextChatType(EMMessage message) {
        // 检查是否是大表情
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return message.direct() == EMMessage.Direct.RECEIVE ?
                    16 : 15;
        } else {
            return message.direct() == EMMessage.Direct.RECEIVE ?
                    14 : 13;
        }
    }

    private EaseChatRowPresenter returenTextChatRowPresenter(EMMessage message) {
        // 检查是否是大表情
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return new BigExpressionChatRowPresenter();
        } else {
            return new TextChatRowPresenter(mUserName);
        }
    }

    @Override
    public int getCustomChatRowTypeCount() {
        //自定义消息类型总数
        return 20;
    }
}
