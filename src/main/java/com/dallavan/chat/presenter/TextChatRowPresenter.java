package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.TextChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 文本
 */
public class TextChatRowPresenter extends EaseChatRowPresenter {
    private String mUserName;

    public TextChatRowPresenter(String userName) {
        mUserName = userName;
    }

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new TextChatRow(cxt, message, position, adapter, mUserName);
    }
}
