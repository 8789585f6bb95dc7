/*
 * Replacement for EaseUI's chat fragment (see com.hyphenate.easeui.EaseUI). Arguments: userId (the
 * conversation: a user, or a group for chatType 2) and chatType. Its layout (the subclass's) holds
 * message_list and input_menu. It shows the conversation's loaded messages, sends what is typed
 * and a picture from the gallery, and loads older messages on pull-down.
 */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * This class never calls the helper's click callbacks (chat details, avatar, bubble and extend
 * menu), which EaseUI's fragment calls.
 */
public abstract class EaseChatFragment extends Fragment {
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected EaseChatInputMenu inputMenu;
    protected EaseChatMessageList messageList;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected EMConversation conversation;
    protected String toChatUsername;
    protected int chatType;
    protected int pagesize = 20;
    protected boolean isloading;
    protected boolean haveMoreData = true;
    private EaseChatFragmentHelper chatFragmentHelper;

    public interface EaseChatFragmentHelper {
        /** Sets the extension attributes of a message about to be sent. */
        void onSetMessageAttributes(EMMessage message);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        chatType = getArguments().getInt("chatType", 1);
        toChatUsername = getArguments().getString("userId");
        initView();
        setUpView();
    }

    protected void initView() {
        messageList = getView().findViewById(R.id.message_list);
        listView = messageList.getListView();
        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        inputMenu = getView().findViewById(R.id.input_menu);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }

            @Override
            public void onPictureClick() {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_LOCAL);
            }
        });
    }

    protected void setUpView() {
        onConversationInit();
        messageList.init(toChatUsername, chatType, chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider());
        swipeRefreshLayout.setOnRefreshListener(this::loadMoreLocalMessage);
    }

    /** Opens the conversation and loads its first page. */
    protected abstract void onConversationInit();

    /** Loads an older page on pull-down. */
    protected abstract void loadMoreLocalMessage();

    /**
     * Refreshes for any received list without checking that the messages belong to this
     * conversation, which EaseUI's fragment checks before refreshing.
     */
    public void onMessageReceived(List<EMMessage> messages) {
        messageList.refreshSelectLast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Uses the picked content uri string itself as the image path, where EaseUI first
            // resolves the uri to a file path.
            sendMessage(EMMessage.createImageSendMessage(data.getData().toString(), false, toChatUsername));
        }
    }

    protected void sendMessage(EMMessage message) {
        // Only group chat (2) is mapped; a chat room (3) stays a single-chat message here, while
        // EaseUI sets ChatRoom for it.
        if (chatType == 2) message.setChatType(EMMessage.ChatType.GroupChat);
        if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }
}
