/*
 * Callback a host implements to be told that the health card module should close.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 健康卡模块关闭
 */
public interface OnCloseModuleListener {
    void closeModule();
}
