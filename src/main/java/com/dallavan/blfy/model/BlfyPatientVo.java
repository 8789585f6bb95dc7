package com.dallavan.blfy.model;

import com.dallavan.common.Dictionary;

/**
 * 患者
 */
public class BlfyPatientVo {
    public String patientName;
    /**
     * 证件类型，从1开始（1 居民身份证 …），对应 certificate_type_array_02 的第 type-1 项
     */
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;

    public String getCertificateTypeStr() {
        return Dictionary.getCertificateType(patientIdentityCardType);
    }
}
