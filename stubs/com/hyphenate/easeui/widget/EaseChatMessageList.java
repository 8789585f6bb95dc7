/*
 * Replacement for EaseUI's message list (see com.hyphenate.easeui.EaseUI): a pull-to-refresh list of
 * a conversation's loaded messages, each drawn by the row the custom provider gives (or a default
 * text / picture row).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private MessageAdapter adapter;

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ease_chat_message_list, this);
        swipeRefreshLayout = findViewById(R.id.chat_swipe_layout);
        listView = findViewById(R.id.list);
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
        adapter = new MessageAdapter(toChatUsername, chatType, provider);
        listView.setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) adapter.refresh();
    }

    public void refreshSelectLast() {
        refresh();
        // Refreshes and selects the last row at once on the calling thread, whereas EaseUI's
        // adapter posts both steps to a handler with a short delay.
        listView.setSelection(listView.getCount() - 1);
    }

    public void refreshSeekTo(int position) {
        refresh();
        listView.setSelection(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    private class MessageAdapter extends BaseAdapter {
        private final String toChatUsername;
        private final int chatType;
        private final EaseCustomChatRowProvider provider;
        private EMMessage[] messages = new EMMessage[0];

        MessageAdapter(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
            this.toChatUsername = toChatUsername;
            this.chatType = chatType;
            this.provider = provider;
            refresh();
        }

        void refresh() {
            messages = EMClient.getInstance().chatManager()
                    .getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true)
                    .getAllMessages().toArray(new EMMessage[0]);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.length;
        }

        @Override
        public EMMessage getItem(int position) {
            return messages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return provider == null ? 1 : provider.getCustomChatRowTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Custom types are used as they are and every built-in row shares type 0, while EaseUI
            // gives each built-in message kind its own type and numbers custom types after them.
            return provider == null ? 0 : Math.max(provider.getCustomChatRowType(messages[position]), 0);
        }

        /** Rows are built anew for each message: a row's layout depends on its message. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages[position];
            EaseChatRowPresenter presenter = provider == null ? null : provider.getCustomChatRow(message, position, this);
            if (presenter == null) presenter = new EaseChatRowPresenter() {
                @Override
                protected EaseChatRow onCreateChatRow(Context cxt, EMMessage msg, int pos, BaseAdapter adapter) {
                    return msg.getType() == EMMessage.Type.IMAGE ? new EaseChatRowImage(cxt, msg, pos, adapter) : new EaseChatRowText(cxt, msg, pos, adapter);
                }
            };
            EaseChatRow row = presenter.createChatRow(getContext(), message, position, this);
            presenter.setup(message, position);
            return row;
        }
    }
}
