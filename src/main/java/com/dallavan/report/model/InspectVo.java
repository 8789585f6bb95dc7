/*
 * Carries one lab test record and its list of test items between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel walk the same sequence of sixteen strings,
 * one int and a typed list, so CREATOR yields an equivalent object on the other side.
 * getInspectDate formats the sampling time for display.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

import java.util.List;

//检验记录
public class InspectVo implements Parcelable {
    public String inspectId;//检验申请单号
    public String inspectName;//检验名称
    /**
     * Stored as a primitive, so it is 0 in a new instance and is written with writeInt rather than
     * writeString.
     */
    public int inspectStatus;//检验状态
    public String departmentName;//就诊科室
    public String departmentId;//就诊科室代码
    public String doctorId;//开单医生代码
    public String doctorName;//开单医生
    public String auditor;//审核医生
    public String reporter;//检验医生
    public String patientName;//患者姓名
    public String inspectTime;//采样时间
    public String executeDepartmentId;//执行科室代码
    public String executeDepartmentName;//执行科室
    public String examTime;//检验时间
    public String reportTime;//报告时间
    public String organizationName;//所属机构名称
    public String barcodeNo;//条码号
    public List<InspectContentVo> inspectionItems;//检验项目

    /**
     * Each read must line up with its matching write in writeToParcel; the readInt comes third, so
     * moving inspectStatus on one side only would misread every later field.
     */
    protected InspectVo(Parcel in) {
        inspectId = in.readString();
        inspectName = in.readString();
        inspectStatus = in.readInt();
        departmentName = in.readString();
        departmentId = in.readString();
        doctorId = in.readString();
        doctorName = in.readString();
        auditor = in.readString();
        reporter = in.readString();
        patientName = in.readString();
        inspectTime = in.readString();
        executeDepartmentId = in.readString();
        executeDepartmentName = in.readString();
        examTime = in.readString();
        reportTime = in.readString();
        organizationName = in.readString();
        barcodeNo = in.readString();
        // Items are rebuilt through InspectContentVo.CREATOR, the counterpart of writeTypedList in
        // writeToParcel.
        inspectionItems = in.createTypedArrayList(InspectContentVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inspectId);
        dest.writeString(inspectName);
        dest.writeInt(inspectStatus);
        dest.writeString(departmentName);
        dest.writeString(departmentId);
        dest.writeString(doctorId);
        dest.writeString(doctorName);
        dest.writeString(auditor);
        dest.writeString(reporter);
        dest.writeString(patientName);
        dest.writeString(inspectTime);
        dest.writeString(executeDepartmentId);
        dest.writeString(executeDepartmentName);
        dest.writeString(examTime);
        dest.writeString(reportTime);
        dest.writeString(organizationName);
        dest.writeString(barcodeNo);
        dest.writeTypedList(inspectionItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InspectVo> CREATOR = new Creator<InspectVo>() {
        @Override
        public InspectVo createFromParcel(Parcel in) {
            return new InspectVo(in);
        }

        @Override
        public InspectVo[] newArray(int size) {
            return new InspectVo[size];
        }
    };

    /**
     * Cuts inspectTime from yyyy-MM-dd HH:mm:ss down to its yyyy-MM-dd day part for display;
     * examTime and reportTime are not formatted here.
     */
    public String getInspectDate(){
        return DateUtil.formatDateStr(inspectTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    }

    public InspectVo() {}
}
