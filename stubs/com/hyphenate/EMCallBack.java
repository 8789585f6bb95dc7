/*
 * Stand-in for the Hyphenate (环信) chat SDK, a cloud service not reachable here: the callback of
 * login and logout.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
