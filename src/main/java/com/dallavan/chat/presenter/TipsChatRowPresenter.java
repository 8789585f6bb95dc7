package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.chat.R;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.chat.model.ext.ExtVo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 系统消息（居中显示），只对可见用户显示
 */
public class TipsChatRowPresenter extends EaseChatRowPresenter {
    private String mUserName;

    /**
     * @param userName 为null时对所有用户显示
     */
    public TipsChatRowPresenter(String userName) {
        mUserName = userName;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new TipsChatRow(cxt, message, position, adapter);
    }

    private class TipsChatRow extends EaseChatRow {
        private TextView content_tv;

        TipsChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            inflater.inflate(R.layout.chat_tips_row_message, this);
        }

        @Override
        protected void onFindViewById() {
            content_tv = findViewById(R.id.content_tv);
        }

        @Override
        protected void onSetUpView() {
            ExtVo extVo = ExtMsgUtil.getExtVo(message);
            boolean visible = mUserName == null || (extVo != null && extVo.containsVisibleUser(mUserName));
            content_tv.setVisibility(visible ? VISIBLE : GONE);
            content_tv.setText(((EMTextMessageBody) message.getBody()).getMessage());
        }
    }
}
