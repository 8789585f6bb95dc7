package com.dallavan.checkappointment.event;

/**
 * 刷新预约列表（门诊）
 */
public enum GoToAppointmentEvent {
    OUTPATIENT
}
