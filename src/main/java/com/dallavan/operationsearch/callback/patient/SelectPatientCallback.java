/*
 * Receives the patient the host selected after a selection request.
 */
package com.dallavan.operationsearch.callback.patient;

import com.dallavan.operationsearch.model.PatientInfoVo;

/**
 * 宿主选好就诊人后回调
 */
public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patientInfoVo);
}
