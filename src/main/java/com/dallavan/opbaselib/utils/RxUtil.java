package com.dallavan.opbaselib.utils;

/**
 * io线程请求，主线程回调，并随页面生命周期取消（applyLifecycleLCESchedulers 订阅时显示加载状态）
 */
public class RxUtil extends com.dallavan.checkbaselib.utils.RxUtil {
}
