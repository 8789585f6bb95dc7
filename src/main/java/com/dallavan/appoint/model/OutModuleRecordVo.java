/*
 * Plain appointment record with no Parcel support, holding the time, doctor, department, order
 * number and patient, plus one helper for the patient label.
 */
package com.dallavan.appoint.model;

import android.text.TextUtils;

public class OutModuleRecordVo {
    public String appointTime;
    public String doctorName;
    public String hisOrderNumber;// his虚拟挂号码
    public String patientMedicalCardNumber;
    public String departmentName;//科室名称
    public String patientName;//	就诊人姓名

    /**
     * Same format as AppointRecordVo: "name(card)" when a card number is present, otherwise the
     * name alone, which may be null.
     */
    public String getNameCardStr() {
        if (TextUtils.isEmpty(patientMedicalCardNumber)) {
            return patientName;
        } else {
            return patientName + "(" + patientMedicalCardNumber + ")";
        }
    }
}
