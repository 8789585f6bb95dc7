/*
 * Stand-in for the Hyphenate chat SDK's chat manager: conversations kept in memory. A sent message
 * is delivered at once and appears in its conversation; imported messages (history) go to the
 * conversation's local store.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * sendMessage marks a message SUCCESS at once and stores it locally, whereas the SDK sends it over
 * the network asynchronously and reports success or failure later.
 */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        message.setFrom(EMClient.getInstance().getCurrentUser());
        message.setMsgTime(System.currentTimeMillis());
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationOf(message).addMessage(message, true);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) conversationOf(message).addMessage(message, false);
    }

    /**
     * Only sets acked on matching local messages; the SDK sends a read receipt to the other side.
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) throw new HyphenateException("未登录");
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.find(messageId);
            if (message != null) message.setAcked(true);
        }
    }

    void clear() {
        conversations.clear();
    }

    private EMConversation conversationOf(EMMessage message) {
        boolean single = message.getChatType() == EMMessage.ChatType.Chat;
        String id = single && message.direct() == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
        return getConversation(id, single ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
    }
}
