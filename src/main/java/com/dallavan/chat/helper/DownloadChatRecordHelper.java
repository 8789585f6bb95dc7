/*
 * Fetches one page of chat records for a group chat from the server and turns each JSON record
 * into an IM message. It then imports the messages into the local store and reports through one of
 * three listeners. A single NetworkTask instance serves every call, and the listeners are set with
 * chained setters before downloadChatRecords runs. The loadMore flag is not sent in the request;
 * it is only passed back so the caller can tell a first load from a further page.
 */
package com.dallavan.chat.helper;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.common.network.NetworkTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 下载聊天记录：从服务器取聊天室中msgId之前的一页记录（新的在前，msgId为空时取最新的），存入本地会话
 */
public class DownloadChatRecordHelper {
    /**
     * Number of records requested per page, sent as pageSize.
     */
    private static final int PAGE_SIZE = 20;
    private final BaseLoadingActivity mActivity;
    /**
     * One task object shared by every call of downloadChatRecords on this helper.
     */
    private final NetworkTask mTask = new NetworkTask();
    /**
     * All three listeners must be set before a download, because each result path calls its
     * listener without a null check.
     */
    private OnDownloadSuccessListener mOnDownloadSuccessListener;
    private OnDownloadEmptyListener mOnDownloadEmptyListener;
    private OnDownloadFailedListener mOnDownloadFailedListener;

    public DownloadChatRecordHelper(BaseLoadingActivity activity) {
        mActivity = activity;
    }

    public DownloadChatRecordHelper setOnDownloadSuccessListener(OnDownloadSuccessListener listener) {
        mOnDownloadSuccessListener = listener;
        return this;
    }

    public DownloadChatRecordHelper setOnDownloadEmptyListener(OnDownloadEmptyListener listener) {
        mOnDownloadEmptyListener = listener;
        return this;
    }

    public DownloadChatRecordHelper setOnDownloadFailedListener(OnDownloadFailedListener listener) {
        mOnDownloadFailedListener = listener;
        return this;
    }

    /**
     * @param chatId 聊天室（群组）ID
     * @param userId 当前聊天账号，用于区分发出与收到的消息
     */
    public void downloadChatRecords(String msgId, String chatId, String userId, boolean loadMore) {
        mTask.setUrl("auth/consult/chatRecords")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("chatId", chatId)
                .addParameter("msgId", msgId)
                .addParameter("pageSize", PAGE_SIZE)
                .onSuccess((msg, data, extra) -> {
                    List<EMMessage> messages;
                    try {
                        // A body that is not a JSON array, an element that is not an object, or a
                        // record without msgId throws here and lands in the failure callback.
                        messages = toMessages(new JSONArray(data), chatId, userId);
                    } catch (JSONException e) {
                        mOnDownloadFailedListener.downLoadFailed(loadMore);
                        return;
                    }
                    // An empty array skips the import and calls only the empty listener.
                    if (messages.isEmpty()) {
                        mOnDownloadEmptyListener.downLoadEmpty(loadMore);
                        return;
                    }
                    // Import happens before the success callback, so the messages are already in
                    // the local store when the listener runs.
                    EMClient.getInstance().chatManager().importMessages(messages);
                    mOnDownloadSuccessListener.downLoadSuccess(messages, loadMore);
                })
                .onFail((code, msg) -> mOnDownloadFailedListener.downLoadFailed(loadMore))
                .post(mActivity);
    }

    /**
     * 记录：{msgId, from, type(TXT/IMAGE), content, url, time, ext}
     */
    private List<EMMessage> toMessages(JSONArray records, String chatId, String userId) throws JSONException {
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            JSONObject record = records.getJSONObject(i);
            // Any type other than IMAGE, including a missing type, becomes a text message.
            boolean isImage = "IMAGE".equals(record.optString("type"));
            EMMessage message = EMMessage.createReceiveMessage(isImage ? EMMessage.Type.IMAGE : EMMessage.Type.TXT);
            if (isImage) {
                // A null local file is passed, so the body only carries the remote URL taken from
                // the record.
                EMImageMessageBody body = new EMImageMessageBody(null);
                body.setRemoteUrl(record.optString("url"));
                message.addBody(body);
            } else {
                // Missing content gives an empty string, since optString returns "" for absent
                // keys.
                message.addBody(new EMTextMessageBody(record.optString("content")));
            }
            message.setMsgId(record.getString("msgId"));
            message.setFrom(record.optString("from"));
            message.setTo(chatId);
            message.setMsgTime(record.optLong("time"));
            message.setChatType(EMMessage.ChatType.GroupChat);
            // Direction comes from comparing the sender with userId. For example, a record whose
            // from equals userId is marked SEND and any other is marked RECEIVE, even though every
            // message was created as a receive message.
            message.setDirection(message.getFrom().equals(userId) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE);
            // Imported history is marked as delivered and read, so it adds nothing to the unread
            // count.
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(false);
            JSONObject ext = record.optJSONObject("ext");
            // A missing or non-object ext leaves keys null, so the loop is skipped.
            Iterator<String> keys = ext == null ? null : ext.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                Object value = ext.get(key);
                // Types are checked in this order. Long, Double and any other value fall to the
                // string branch, so 12.5 is stored as "12.5" and JSONObject.NULL as "null".
                if (value instanceof JSONObject) message.setAttribute(key, (JSONObject) value);
                else if (value instanceof JSONArray) message.setAttribute(key, (JSONArray) value);
                else if (value instanceof Boolean) message.setAttribute(key, (boolean) value);
                else if (value instanceof Integer) message.setAttribute(key, (int) value);
                else message.setAttribute(key, String.valueOf(value));
            }
            messages.add(message);
        }
        return messages;
    }

    public interface OnDownloadSuccessListener {
        void downLoadSuccess(List<EMMessage> messageList, boolean loadMore);
    }

    public interface OnDownloadEmptyListener {
        void downLoadEmpty(boolean loadMore);
    }

    public interface OnDownloadFailedListener {
        void downLoadFailed(boolean loadMore);
    }
}
