/*
 * Implemented by the host app; the module passes in the callback that must receive the chosen
 * FamilyVo.
 */
package com.dallavan.mhealthp.healthcard.listener;

/**
 * 切换就诊人，选中后通过callBack返回
 */
public interface OnHcardChangePatientListener {
    void changePatient(OnHcardSelectPatientCallBack callBack);
}
