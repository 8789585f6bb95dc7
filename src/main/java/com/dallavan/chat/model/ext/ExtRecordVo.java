package com.dallavan.chat.model.ext;

/**
 * 就诊记录消息内容
 */
public class ExtRecordVo {
    public String visitTime;
    public String hospitalName;
    public String departmentName;
    public String diagnosisName;
}
