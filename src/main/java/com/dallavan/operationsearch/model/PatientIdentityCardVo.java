/*
 * Plain holder for a patient's ID card number and type.
 */
package com.dallavan.operationsearch.model;

/**
 * 查询手术用的就诊人证件
 */
public class PatientIdentityCardVo {
    public String patientIdentityCardNumber;
    public String patientIdentityCardType;
}
