/*
 * Callback a host implements to log the user out when the module asks.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 需要退出登录
 */
public interface OnLoginOutListener {
    void loginOut();
}
