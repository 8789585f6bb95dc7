/*
 * Opens the chat activity through ARouter, passing the consult ID both as the chat ID and as the
 * consult ID. When the IM client has no previous login, it first logs in through LoginIMHelper on
 * the current activity and opens the room only from that login's success callback.
 */
package com.dallavan.chat.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.arouter.IAppService;
import com.hyphenate.chat.EMClient;

/**
 * 进入问诊聊天室。聊天室是以问诊单号为ID的环信群组，环信未登录时先登录
 */
public class ChatManager {

    public static void gotoChatRoom(String consultId) {
        if (EMClient.getInstance().isLoggedInBefore()) {
            openChatRoom(consultId);
            return;
        }
        new LoginIMHelper().getIMUserInfo(ARouter.getInstance().navigation(IAppService.class).getCurrentActivity(),
                () -> openChatRoom(consultId));
    }

    private static void openChatRoom(String consultId) {
        ARouter.getInstance().build("/remoteservice/RemoteServiceChatActivity")
                .withString("userId", consultId)
                .withString("LoginUserId", EMClient.getInstance().getCurrentUser())
                .withString("consultId", consultId)
                .navigation();
    }
}
