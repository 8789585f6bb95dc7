/*
 * Image chat row: it inflates the received or sent picture layout by message direction and lets
 * the library row find and fill its views. It then looks up the name and head views and passes
 * them with the message and the "userInfo" key to ExtMsgUtil. Because both overrides call super
 * first, the library's picture set-up always comes before the sender details.
 */
package com.dallavan.chat.row;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;

/**
 * 图片消息
 */
public class ImageChatRow extends EaseChatRowImage {
    TextView username_tv;
    EaseImageView userhead_iv;

    public ImageChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private boolean isReceiveMsg() {
        return message.direct() == EMMessage.Direct.RECEIVE;
    }


    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        username_tv = findViewById(R.id.tv_userid);
        userhead_iv = findViewById(R.id.iv_userhead);
    }

    @Override
    protected void onInflateView() {
        int resId = isReceiveMsg() ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture;
        inflater.inflate(resId, this);
    }


    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        ExtMsgUtil.processChatMsgAttribute("userInfo", message, userhead_iv, username_tv);
    }
}
