/*
 * Stand-in for the Hyphenate chat SDK's conversation: a local store of all its messages (the SDK's
 * database) and the messages loaded into memory for display, both in time order.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> store = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    /** The messages loaded into memory. */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public EMMessage getLastMessage() {
        return store.isEmpty() ? null : store.get(store.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : store) if (message.isUnread()) count++;
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage message : store) message.setUnread(false);
    }

    /**
     * Loads into memory the newest pageSize stored messages not loaded yet, up to startMsgId (itself
     * included), or up to the newest when startMsgId is empty or unknown; returns them.
     */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        EMMessage start = TextUtils.isEmpty(startMsgId) ? null : find(startMsgId);
        List<EMMessage> page = new ArrayList<>();
        for (int i = store.size() - 1; i >= 0 && page.size() < pageSize; i--) {
            EMMessage message = store.get(i);
            if (start != null && message.getMsgTime() > start.getMsgTime()) continue;
            if (!loaded.contains(message)) page.add(0, message);
        }
        loaded.addAll(page);
        loaded.sort(Comparator.comparingLong(EMMessage::getMsgTime));
        return page;
    }

    EMMessage find(String msgId) {
        for (EMMessage message : store) if (message.getMsgId().equals(msgId)) return message;
        return null;
    }

    void addMessage(EMMessage message, boolean load) {
        if (find(message.getMsgId()) != null) return;
        store.add(message);
        store.sort(Comparator.comparingLong(EMMessage::getMsgTime));
        if (load) loaded.add(message);
    }
}
