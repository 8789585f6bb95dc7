/*
 * Logs the current app user into the IM client in two steps. It first posts to the server for the
 * chat account's userName and password, then calls the IM login with them. On success it refreshes
 * the unread count on the UI thread and runs the optional onLogin. Failures from either step go
 * through fail, which logs them and shows a toast only when onLogin was given.
 */
package com.dallavan.chat.helper;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 登录环信：向服务器获取当前用户的聊天账号（userName、password），再登录环信
 */
public class LoginIMHelper {
    private static final String TAG = "LoginIMHelper";

    public void getIMUserInfo(Activity activity) {
        getIMUserInfo(activity, null);
    }

    /**
     * @param onLogin 登录成功后在主线程执行，可为null；不为null时失败会提示
     */
    void getIMUserInfo(Activity activity, Runnable onLogin) {
        // With no app login nothing is requested, and onLogin never runs.
        if (!LocalData.isLogin()) return;
        new NetworkTask()
                .setUrl("auth/im/getUserInfo")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .onSuccess((msg, data, extra) -> {
                    JSONObject info = JSON.parseObject(data);
                    // A null parsed body passes a null name and password to login.
                    EMClient.getInstance().login(info == null ? null : info.getString("userName"),
                            info == null ? null : info.getString("password"), new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    // Posting to the activity puts the unread refresh and onLogin
                                    // on the UI thread, whatever thread the IM callback uses.
                                    activity.runOnUiThread(() -> {
                                        MsgUtil.refreshUnreadMsgCount(activity);
                                        if (onLogin != null) onLogin.run();
                                    });
                                }

                                @Override
                                public void onError(int code, String error) {
                                    fail(activity, onLogin, "聊天登录失败：" + error);
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }
                            });
                })
                .onFail((code, msg) -> fail(activity, onLogin, msg))
                .post(activity);
    }

    private void fail(Activity activity, Runnable onLogin, String msg) {
        LogUtil.e(TAG, msg);
        // Posting keeps the toast on the UI thread for both failure paths, the server error and
        // the IM login error.
        if (onLogin != null) activity.runOnUiThread(() -> ToastUtil.showShort(msg));
    }
}
