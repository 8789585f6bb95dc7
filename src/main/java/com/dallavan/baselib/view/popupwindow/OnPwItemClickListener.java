/*
 * Callback receiving the zero-based position of a tapped pop-up list row.
 */
package com.dallavan.baselib.view.popupwindow;

/**
 * 弹出窗口列表项点击
 */
public interface OnPwItemClickListener {
    void onItemClick(int position);
}
