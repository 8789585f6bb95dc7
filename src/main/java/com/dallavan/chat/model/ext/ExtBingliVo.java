/*
 * Carries the fields of a case-record form, including an optional list of pictures. Its getters
 * turn raw values into display text: a consult time range, an age with a unit, a sex label and a
 * diagnosis with a fallback. Plain fields are exposed publicly, while the getters override what
 * callers see for age, sex and diagnosis.
 */
package com.dallavan.chat.model.ext;

import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

/**
 * 病例表单实体
 */
public class ExtBingliVo {
    public int busType;
    public String consultId;
    /**
     * 病历卡号
     */
    public String patientMedicalCardNumber;
    public String personName;
    /**
     * 年龄
     */
    public String personAge;
    public String personSex;
    /**
     * 机构名称
     */
    public String applyOrganizationName;
    /**
     * 科室名称
     */
    public String departmentName;
    public String consultStartTime;
    public String consultEndTime;
    /**
     * 申请医师名称
     */
    public String applyDoctorName;
    /**
     * 诊断内容
     */
    public String diagnosis;
    /**
     * 病症描述
     */
    public String conditionDescription;
    /**
     * 急救联系人和联系电话
     */
    public String emergencyNumber;
    /**
     * 是否显示咨询时长
     */
    public int whetherShowConsultTime;
    /**
     * 所需药品
     */
    public String drugsNeeded;
    public String consultType;
    /**
     * 医院名称
     */
    public String hospitalName;

    public List<ExtPicVo> pictureList;

    /**
     * 显示咨询时间
     */
    public String getConsultTime() {
        // Both timestamps are parsed with the same full pattern. The start keeps its date and
        // drops the seconds, while the end keeps only hour and minute. The result takes the shape
        // "yyyy-MM-dd HH:mm-HH:mm".
        return DateUtil.formatDateStr(consultStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")
                + "-" + DateUtil.formatDateStr(consultEndTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getPersonAge() {
        // Appends the age unit 岁 to whatever string is stored, with no check of the value.
        return personAge + "岁";
    }

    public String getPersonSex() {
        // Only the exact string "1" maps to 男. Any other value, including null or "2", maps to 女.
        return "1".equals(personSex) ? "男" : "女";
    }

    public String getDiagnosis() {
        // A null or empty diagnosis is shown as 暂无 rather than a blank.
        return TextUtils.isEmpty(diagnosis) ? "暂无" : diagnosis;
    }
}
