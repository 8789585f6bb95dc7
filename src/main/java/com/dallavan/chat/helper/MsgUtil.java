package com.dallavan.chat.helper;

import android.app.Activity;

import com.dallavan.baselib.event.Event;
import com.dallavan.chat.model.UnreadMsgVo;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息数
 */
public class MsgUtil {

    /**
     * 统计各问诊聊天室（ID即问诊单号）的未读消息数，通知问诊记录（RefreshMyConsultRecordUnreadMsgCount）
     * 及消息角标（RefreshTotalUnreadMsgCount）
     */
    public static void refreshUnreadMsgCount(Activity activity) {
        List<UnreadMsgVo> unreadMsgVos = new ArrayList<>();
        int total = 0;
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            UnreadMsgVo vo = new UnreadMsgVo();
            vo.businessId = conversation.conversationId();
            vo.unreadCount = conversation.getUnreadMsgCount();
            unreadMsgVos.add(vo);
            total += vo.unreadCount;
        }
        EventBus.getDefault().post(new Event<>("RefreshMyConsultRecordUnreadMsgCount", unreadMsgVos));
        EventBus.getDefault().post(new Event<>("RefreshTotalUnreadMsgCount", total));
    }
}
