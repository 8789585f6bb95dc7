package com.dallavan.blfy.callback;

import androidx.annotation.NonNull;

import com.dallavan.blfy.model.BlfyPatientVo;

/**
 * 选择就诊人回调
 */
public interface OnSelectPatientCallBack {
    /**
     * 选择就诊人
     *
     * @param patientVo 就诊人
     */
    void selectPatient(@NonNull BlfyPatientVo patientVo);
}
