package com.dallavan.opbaselib.framework.callback;

/**
 * 加载中/空/失败状态回调
 */
public interface LceCallback extends com.dallavan.common.callback.LceCallback {
}
