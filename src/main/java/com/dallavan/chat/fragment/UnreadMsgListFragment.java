/*
 * Lists the IM conversations that have at least one message, newest last message first, and opens
 * the chat room when a row is tapped. loadData reads all conversations from the local chat
 * manager, filters and sorts them, and hands the result to showContent from the base class. Rows
 * are built by the CommonAdapter from getAdapter. The list reloads on resume and on the
 * RefreshMyConsultRecordUnreadMsgCount event, but only once an adapter exists.
 */
package com.dallavan.chat.fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.MultiItemTypeAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.chat.R;
import com.dallavan.chat.helper.ChatManager;
import com.dallavan.chat.helper.ExtMsgUtil;
import com.dallavan.common.fragment.BaseRvLazyLoadFragment;
import com.dallavan.common.util.RxUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊消息：有消息的问诊聊天室，最新的在前，点击进入聊天室
 */
@Route(path = "/chat/UnreadMsgListFragment")
public class UnreadMsgListFragment extends BaseRvLazyLoadFragment<EMConversation> {

    @Override
    protected int getContentViewId() {
        return R.layout.base_fragment_swipe_refresh;
    }

    @Override
    public void loadData() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are dropped, so the sort and convert can call
            // getLastMessage without a null check.
            if (conversation.getLastMessage() != null) list.add(conversation);
        }
        // Comparing b before a gives descending time; for example, times 200 and 100 put the
        // conversation with 200 first.
        list.sort((a, b) -> Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime()));
        showContent(list);
    }

    @Override
    public MultiItemTypeAdapter<EMConversation> getAdapter(List<EMConversation> list) {
        return new CommonAdapter<EMConversation>(mContext, R.layout.chat_item_unread_msg, list) {
            @Override
            protected void convert(ViewHolder holder, EMConversation conversation, int position) {
                EMMessage last = conversation.getLastMessage();
                ExtMsgUtil.processChatMsgAttribute("userInfo", last, holder.getView(R.id.iv_userhead), holder.getView(R.id.tv_userid));
                // Any non-text body, not only an image, is shown as the picture placeholder text.
                holder.setText(R.id.content_tv, last.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) last.getBody()).getMessage() : "[图片]")
                        .setText(R.id.time_tv, DateUtil.getDateTime("MM-dd HH:mm", last.getMsgTime()))
                        .setVisible(R.id.unread_count_rtv, conversation.getUnreadMsgCount() > 0)
                        .setText(R.id.unread_count_rtv, conversation.getUnreadMsgCount() + "");
                // The conversation ID is passed as the consult ID, which ChatManager then uses as
                // the chat room ID.
                RxUtil.setOnClickListener(holder.getConvertView(), v -> ChatManager.gotoChatRoom(conversation.conversationId()));
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter check skips reloads until the first load has created the list.
        if (mAdapter != null) loadData();
    }

    @Override
    public void onEventBus(Event event) {
        if ("RefreshMyConsultRecordUnreadMsgCount".equals(event.action) && mAdapter != null) loadData();
    }
}
