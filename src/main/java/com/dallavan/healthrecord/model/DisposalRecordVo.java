/*
 * One disposal entry with name, amount and unit, all kept as strings, so the amount is shown as
 * received without any number parsing.
 */
package com.dallavan.healthrecord.model;

/**
 * 处置记录
 */
public class DisposalRecordVo {
    public String projectName;//项目名称
    public String projectAmout;//数量
    public String projectUnit;//单位

    public String getProjectName() {
        return projectName;
    }

    public String getProjectAmout() {
        return projectAmout;
    }

    public String getProjectUnit() {
        return projectUnit;
    }
}
