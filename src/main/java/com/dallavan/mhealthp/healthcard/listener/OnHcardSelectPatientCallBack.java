/*
 * Receives the patient picked by the host; the FamilyVo argument is declared non-null.
 */
package com.dallavan.mhealthp.healthcard.listener;

import androidx.annotation.NonNull;

import com.dallavan.mhealthp.healthcard.model.FamilyVo;

/**
 * 就诊人选择结果
 */
public interface OnHcardSelectPatientCallBack {
    void selectPatient(@NonNull FamilyVo familyVo);
}
