/*
 * Big-expression chat row: it picks the received or sent layout from the message direction, then
 * adds sender details on top of the library row. Both overrides call super first. The library's
 * own views are therefore found and filled before the name and head views are looked up. Those two
 * views are then handed with the message and the "userInfo" key to ExtMsgUtil.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowBigExpression;

/**
 * 大表情消息
 */
public class BigExpressionChatRow extends EaseChatRowBigExpression {
    TextView username_tv;
    EaseImageView userhead_iv;


    public BigExpressionChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }

    @Override
    protected void onInflateView() {
        int resId = isReceiveMsg() ? R.layout.ease_row_received_bigexpression : R.layout.ease_row_sent_bigexpression;
        inflater.inflate(resId, this);
    }


    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        username_tv = findViewById(R.id.tv_userid);
        userhead_iv = findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
