/*
 * Code and name pair; BlfyApplyRecordDetailVo keeps a list of them.
 */
package com.dallavan.blfy.model;

/**
 * 申请中的病历用途
 */
public class BlfyParamUseVo {
    public String copyUseCode;
    public String copyUseName;
}
