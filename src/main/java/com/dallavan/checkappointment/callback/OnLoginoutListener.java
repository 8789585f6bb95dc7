package com.dallavan.checkappointment.callback;

/**
 * 退出登录（由宿主设置，模块保存）
 */
public interface OnLoginoutListener {
}
