/*
 * Single no-argument callback; the implementer carries out the log-out when loginOut is called.
 */
package com.dallavan.blfy.listener;

/**
 * 退出登录
 */
public interface OnLoginOutListener {
    void loginOut();
}
