/*
 * Eagerly created singleton wrapping two IM actions: clearing chat notifications, and logging out,
 * which also clears them.
 */
package com.dallavan.chat.helper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;

/**
 * 环信：聊天通知、退出登录
 */
public class HuanXinHelper {
    private static final HuanXinHelper INSTANCE = new HuanXinHelper();

    public static HuanXinHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 清除聊天消息通知
     */
    public void cancelChatNotify() {
        EaseUI.getInstance().getNotifier().reset();
    }

    /**
     * 退出环信
     *
     * @param unbindDeviceToken 是否解绑推送
     */
    public void logoutIM(boolean unbindDeviceToken) {
        EMClient.getInstance().logout(unbindDeviceToken, null);
        // Notifications are cleared right after logout is requested, not after it completes,
        // because no callback is passed.
        cancelChatNotify();
    }
}
