/*
 * Carries one health record entry, such as an outpatient visit or a hospital stay, with patient,
 * department, doctor and record-type fields. It can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the 24 fields in the same fixed
 * order, and CREATOR rebuilds instances from that stream. The getters turn raw codes into display
 * text, and they return "" rather than null when a value is missing.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.common.util.StringUtil;

public class HealthRecordVo implements Parcelable {
    public String dateOfConsultation;//就诊日期(门诊日期)
    public String patientCode;//患者唯一标识
    public String patientName;//患者姓名
    public String hospitalCode;//院区编码
    public String hospitalName;//院区名称
    public String departmentCode;//科室编码
    public String departmentName;//科室名称
    public String patientNature;//病人性质
    public String patientSex;//病人性别
    public String patientAge;//病人年龄
    public String doctorCode;//医生编码
    public String doctorName;//医生名称
    public String outpatientType;//门诊类型（门诊首诊、门诊复诊、专科首诊、专科复诊）
    /**
     * This is the only int field, so it is written and read with writeInt/readInt instead of as a
     * string.
     */
    public int type;//记录类型
    public String typeName;//记录类型名称
    public String diagnosisName;//疾病名称
    public String outpatientNumber;//门诊号
    public String inHospitalRecordNumber;//住院号
    public String hospitalizationNumber;//住院次数
    public String inHospitalRecordCode;//住院号
    public String admissionNumber;//住院次数
    public String outpatientSeekingNumber;//门诊诊疗唯一编码
    public String hisOrderNumber;//his处方编码
    public String hisBusNumber;//his主单号

    /**
     * Returns hospitalizationNumber when it is non-empty, otherwise inHospitalRecordCode,
     * otherwise "". For example, a null hospitalizationNumber with inHospitalRecordCode "3"
     * returns "3".
     */
    public String getHospitalzationNumber() {
        if (TextUtils.isEmpty(hospitalizationNumber)) {
            if (TextUtils.isEmpty(inHospitalRecordCode)) {
                return "";
            }
            return inHospitalRecordCode;
        }
        return hospitalizationNumber;
    }

    /**
     * Returns inHospitalRecordNumber when it is non-empty, otherwise admissionNumber, otherwise
     * "". This fallback pairing differs from the one used in getHospitalzationNumber.
     */
    public String getHospitalzationCode() {
        if (TextUtils.isEmpty(inHospitalRecordNumber)) {
            if (TextUtils.isEmpty(admissionNumber)) {
                return "";
            }
            return admissionNumber;
        }
        return inHospitalRecordNumber;

    }

    /**
     * Turns the sex code into text: "1" becomes 男 and "2" becomes 女. Any other value, including
     * null, becomes "".
     */
    public String getPatientSex() {
        if ("1".equals(patientSex)) {
            return "男";
        } else if ("2".equals(patientSex)) {
            return "女";
        }
        return "";
    }

    public String getPatientAge() {
        // A null or empty age gives "", so the unit is never shown on its own.
        if (TextUtils.isEmpty(patientAge)) {
            return "";
        }
        // For example, patientAge "35" is passed with the suffix 岁.
        return StringUtil.appendStr(patientAge, "岁");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in HealthRecordVo(Parcel) field for field, because
     * a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateOfConsultation);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientName);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.patientNature);
        dest.writeString(this.patientSex);
        dest.writeString(this.patientAge);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.outpatientType);
        dest.writeInt(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.diagnosisName);
        dest.writeString(this.outpatientNumber);
        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.hospitalizationNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeString(this.admissionNumber);
        dest.writeString(this.outpatientSeekingNumber);
        dest.writeString(this.hisOrderNumber);
        dest.writeString(this.hisBusNumber);
    }

    public HealthRecordVo() {
    }

    /**
     * Reads back the values in exactly the order writeToParcel wrote them. Reordering either
     * method would shift every later value into the wrong field.
     */
    protected HealthRecordVo(Parcel in) {
        this.dateOfConsultation = in.readString();
        this.patientCode = in.readString();
        this.patientName = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.patientNature = in.readString();
        this.patientSex = in.readString();
        this.patientAge = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.outpatientType = in.readString();
        this.type = in.readInt();
        this.typeName = in.readString();
        this.diagnosisName = in.readString();
        this.outpatientNumber = in.readString();
        this.inHospitalRecordNumber = in.readString();
        this.hospitalizationNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.admissionNumber = in.readString();
        this.outpatientSeekingNumber = in.readString();
        this.hisOrderNumber = in.readString();
        this.hisBusNumber = in.readString();
    }

    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<HealthRecordVo> CREATOR = new Parcelable.Creator<HealthRecordVo>() {
        @Override
        public HealthRecordVo createFromParcel(Parcel source) {
            return new HealthRecordVo(source);
        }

        @Override
        public HealthRecordVo[] newArray(int size) {
            return new HealthRecordVo[size];
        }
    };
}
