/*
 * One-method callback the host registers with DisChargeMedicationConfig so the module can close
 * itself.
 */
package com.dallavan.dischargemedication.callback;

/**
 * 关闭（退出）出院带药模块
 */
public interface OnCloseModuleListener {
    void onCloseModule();
}
