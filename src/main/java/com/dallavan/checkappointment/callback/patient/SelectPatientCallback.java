package com.dallavan.checkappointment.callback.patient;

import com.dallavan.dischargemedication.model.PatientInfoVo;

/**
 * 宿主选好就诊人后回调
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
