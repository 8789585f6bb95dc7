/*
 * Base for custom chat rows: it finds the sender's name and head views and, at set-up, passes them
 * with the message and the key "userInfo" to ExtMsgUtil. Subclasses call super in both hooks so
 * that these views are found before their own set-up uses them.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class BaseEaseChatRow extends EaseChatRow {
    TextView username_tv;
    EaseImageView userhead_iv;

    public BaseEaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        username_tv = findViewById(R.id.tv_userid);
        userhead_iv = findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onSetUpView() {
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
