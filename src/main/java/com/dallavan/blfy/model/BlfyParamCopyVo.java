/*
 * Code and name pair; BlfyApplyRecordDetailVo holds a list of these.
 */
package com.dallavan.blfy.model;

/**
 * 申请中的复印内容
 */
public class BlfyParamCopyVo {
    public String copyContentCode;
    public String copyContentName;
}
