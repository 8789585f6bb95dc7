/*
 * Host callback, run when the operation search screen finally closes.
 */
package com.dallavan.operationsearch.callback;

/**
 * 关闭（退出）手术查询模块
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
