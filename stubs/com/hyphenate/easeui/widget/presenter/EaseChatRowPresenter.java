/*
 * Replacement for EaseUI's row presenter (see com.hyphenate.easeui.EaseUI): creates a message's row,
 * fills it, hands received messages to handleReceiveMessage and a tap on the row to onBubbleClick.
 */
package com.hyphenate.easeui.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseChatRowPresenter {
    private EaseChatRow chatRow;

    public EaseChatRow createChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    public void setup(EMMessage message, int position) {
        chatRow.setUpView(message, position);
        if (message.direct() == EMMessage.Direct.SEND) {
            chatRow.updateView(message);
        } else {
            handleReceiveMessage(message);
        }
        chatRow.setOnClickListener(v -> onBubbleClick(message));
    }

    protected abstract EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter);

    protected void handleReceiveMessage(EMMessage message) {
    }

    public void onBubbleClick(EMMessage message) {
    }
}
