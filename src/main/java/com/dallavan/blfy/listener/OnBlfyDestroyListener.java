/*
 * Callback with no arguments or result; the implementer decides what destroy does.
 */
package com.dallavan.blfy.listener;

/**
 * 病历复印首页关闭
 */
public interface OnBlfyDestroyListener {
    void destroy();
}
