/*
 * Text chat row that adds sender details and a per-user visibility check to the library text row.
 * The direction picks the layout. After the library set-up, the name and head views go to
 * ExtMsgUtil with the "userInfo" key. The whole row is then hidden when the message's extension
 * data fails the visible-user check for this user.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;

/**
 * 文本消息
 */
public class TextChatRow extends EaseChatRowText {
    TextView username_tv;
    EaseImageView userhead_iv;
    private LinearLayout root_layout;
    private String mUserName;

    public TextChatRow(Context context, EMMessage message, int position, BaseAdapter adapter, String userName) {
        super(context, message, position, adapter);
        mUserName = userName;
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }


    @Override
    protected void onInflateView() {
        int resId = isReceiveMsg() ? R.layout.chat_text_row_received_message : R.layout.chat_text_row_send_message;
        inflater.inflate(resId, this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        root_layout = findViewById(R.id.root_layout);
        username_tv = findViewById(R.id.tv_userid);
        userhead_iv = findViewById(R.id.iv_userhead);
    }

    @Override
    public void onSetUpView() {
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);

        ExtVo extVo = ExtMsgUtil.getExtVo(message);
        // A message with no extension data stays visible. Only an extension whose
        // containsVisibleUser check fails for mUserName hides the row, and the else branch shows
        // it again.
        if ((extVo != null) && (!extVo.containsVisibleUser(mUserName))) {
            root_layout.setVisibility(GONE);
        } else {
            root_layout.setVisibility(VISIBLE);
        }
    }
}
