package com.dallavan.common.constant;

/**
 * 服务端字典Id
 */


public class DictionaryId {

    /**
     * 物流商id
     */
    public static final String EXPRESS_COMPANY = "expressCompany";
    /**
     * 婚姻状况
     */
    public static final String MARITAL_STATUS = "maritals";
    /**
     * 职业类型id
     */
    public static final String CAREER_TYPE = "careerType";
    /**
     * 住院病房类型
     */
    public static final String INPATIENT_ROOMT_YPE = "inpatientRoomType";
}
