package com.dallavan.common.constant;

/**
 * 常用值
 */


public class BusQueryType {
    /**
     * 患者编号
     */
    public static final String PATIENT_CODE = "1";

    /**
     * 身份证件
     */
    public static final String IDENTITY_CARD = "2";
    /**
     * 就诊卡号
     */
    public static final String MEDICAL_CARD = "3";
    /**
     * 院内号
     */
    public final static String HOSPITAL_NUMBER = "4";

}
