package com.dallavan.checkappointment.callback.patient;

/**
 * 由宿主选择就诊人，结果经callback返回
 */
public interface OnSelectPatientListener {
    void onPatientSelect(SelectPatientCallback callback);
}
