package com.dallavan.chat.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dallavan.chat.row.BigExpressionChatRow;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 大表情
 */
public class BigExpressionChatRowPresenter extends EaseChatRowPresenter {
    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new BigExpressionChatRow(cxt, message, position, adapter);
    }
}
