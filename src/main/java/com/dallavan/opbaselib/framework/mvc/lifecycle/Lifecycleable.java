package com.dallavan.opbaselib.framework.mvc.lifecycle;

import com.trello.rxlifecycle2.LifecycleProvider;

/**
 * 可绑定请求生命周期的页面（Activity/Fragment）
 */
public interface Lifecycleable<E> extends LifecycleProvider<E> {
}
