/*
 * Holds one examination report record and passes it between Android components as a Parcelable.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them, ending
 * with the typed list of result entries, so CREATOR can rebuild an equal copy on the receiving
 * side. getCheckDate formats whatever string it is given rather than a field, so the caller
 * chooses which time to show.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

public class CheckVo implements Parcelable {
    public String checkId;//检查申请单号
    public String checkName;//检查名称
    public String checkTime;//检查时间
    public String reportTime;//报告时间
    public String examTime;//检查时间
    public String departmentCode;//就诊科室编码
    public String departmentName;//就诊科室
    public String doctorCode;//开单医生编码
    public String doctorName;//开单医生
    public String executeDepartmentCode;//执行科室编码
    public String executeDepartmentName;//执行科室
    public String reporter;//检查医生
    public String auditor;//审核医生
    public String checkPart;// 检查部位
    public String patientName;//患者姓名
    public String checkMethod;//检查方法
    public String advice;//影像印象诊断建议
    public String url;

    /**
     * Reformats a full yyyy-MM-dd HH:mm:ss timestamp to yyyy-MM-dd HH:mm, dropping only the
     * seconds; callers pass the time field they want, such as checkTime or reportTime.
     */
    public String getCheckDate(String origin) {//用于列表显示到分钟
        return DateUtil.formatDateStr(origin, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    public List<CheckContentVo> reportContents;// 检查结果

    /**
     * Reads must mirror writeToParcel one for one: adding, removing or reordering a field on only
     * one side shifts every later value into the wrong field.
     */
    protected CheckVo(Parcel in) {
        checkId = in.readString();
        checkName = in.readString();
        checkTime = in.readString();
        reportTime = in.readString();
        examTime = in.readString();
        departmentCode = in.readString();
        departmentName = in.readString();
        doctorCode = in.readString();
        doctorName = in.readString();
        executeDepartmentCode = in.readString();
        executeDepartmentName = in.readString();
        reporter = in.readString();
        auditor = in.readString();
        checkPart = in.readString();
        patientName = in.readString();
        checkMethod = in.readString();
        advice = in.readString();
        url = in.readString();
        // List elements are rebuilt through CheckContentVo.CREATOR, the counterpart of
        // writeTypedList on the write side.
        reportContents = in.createTypedArrayList(CheckContentVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkId);
        dest.writeString(checkName);
        dest.writeString(checkTime);
        dest.writeString(reportTime);
        dest.writeString(examTime);
        dest.writeString(departmentCode);
        dest.writeString(departmentName);
        dest.writeString(doctorCode);
        dest.writeString(doctorName);
        dest.writeString(executeDepartmentCode);
        dest.writeString(executeDepartmentName);
        dest.writeString(reporter);
        dest.writeString(auditor);
        dest.writeString(checkPart);
        dest.writeString(patientName);
        dest.writeString(checkMethod);
        dest.writeString(advice);
        dest.writeString(url);
        dest.writeTypedList(reportContents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild CheckVo instances and arrays from a Parcel, for example when
     * one is passed as an Intent extra.
     */
    public static final Creator<CheckVo> CREATOR = new Creator<CheckVo>() {
        @Override
        public CheckVo createFromParcel(Parcel in) {
            return new CheckVo(in);
        }

        @Override
        public CheckVo[] newArray(int size) {
            return new CheckVo[size];
        }
    };

    public CheckVo() {}
}
