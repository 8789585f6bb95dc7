/*
 * Stand-in for the Hyphenate (环信) chat cloud SDK, a service not reachable here: the logged-in chat
 * user, and the conversations and messages of this process kept in memory (see EMChatManager).
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** An empty user name or password fails as the cloud answers it (202, authentication failed). */
    public void login(String userName, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callBack.onError(202, "用户名或密码错误");
            return;
        }
        if (!userName.equals(currentUser)) chatManager.clear();
        currentUser = userName;
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        chatManager.clear();
        if (callBack != null) callBack.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
