/*
 * Hands the choice of patient to the implementer, which reports the selection through the supplied
 * callback.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectPatientCallBack;

/**
 * 切换就诊人（由宿主选择，结果经回调返回）
 */
public interface OnChangePatientListener {
    void changePatient(OnSelectPatientCallBack onSelectPatientCallBack);
}
