package com.dallavan.checkappointment.callback;

/**
 * 关闭（退出）检查预约模块
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
