/*
 * Callback with no arguments, invoked when a pop-up window closes.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * 弹出窗口关闭
 */
public interface OnPwDismissListener {
    void onDismiss();
}
