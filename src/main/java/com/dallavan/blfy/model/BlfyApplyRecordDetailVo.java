/*
 * Extends the list-level record with the full form data of one application, and can rebuild the
 * smaller patient and in-hospital-record objects from it. It is Parcelable by writing itself as
 * one fastjson string and parsing that string back. The public fields, inherited ones included,
 * therefore travel without per-field parcel code.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 病历复印申请详情（修改申请时回填各步骤）
 */
public class BlfyApplyRecordDetailVo extends BlfyApplyRecordVo implements Parcelable {
    public int patientIdentityCardType;
    public String patientIdentityCardNumber;
    public String inHospitalRecordNumber;
    public String inDate;
    public String outDate;
    public boolean selfApply; // true 本人申请，false 他人代办
    public int applicantIdentityCardType; // 代办时的证件：1 身份证，3 出生证明，4 户口本
    public List<BlfyParamPicVo> copyApplyPictureInfoList;
    public List<BlfyParamUseVo> copyUseList;
    public List<BlfyParamCopyVo> copyContentList;
    public String remarkInfo;
    public int copyNumber;
    public String receiverName;
    public String receiverMobile;
    public String receiverAddress;

    /**
     * Fills all three fields of a new BlfyPatientVo: name, certificate type and certificate
     * number.
     */
    public BlfyPatientVo getPatientVo() {
        BlfyPatientVo patientVo = new BlfyPatientVo();
        patientVo.patientName = patientName;
        patientVo.patientIdentityCardType = patientIdentityCardType;
        patientVo.patientIdentityCardNumber = patientIdentityCardNumber;
        return patientVo;
    }

    public BlfyInHospRecordVo getInHospRecordVo() {
        BlfyInHospRecordVo recordVo = new BlfyInHospRecordVo();
        recordVo.patientName = patientName;
        // The department comes from the inherited visitingDepartmentName field, because this class
        // has no department field of its own.
        recordVo.departmentName = visitingDepartmentName;
        recordVo.inDate = inDate;
        recordVo.outDate = outDate;
        recordVo.inHospitalRecordNumber = inHospitalRecordNumber;
        return recordVo;
    }

    public boolean isSelfApply() {
        return selfApply;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes as one JSON string, so createFromParcel must read exactly one
        // string back and nothing else may be written here.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlfyApplyRecordDetailVo> CREATOR = new Creator<BlfyApplyRecordDetailVo>() {
        @Override
        public BlfyApplyRecordDetailVo createFromParcel(Parcel in) {
            // Parses that single string into a new instance; a field fastjson cannot map stays at
            // its default.
            return JSON.parseObject(in.readString(), BlfyApplyRecordDetailVo.class);
        }

        @Override
        public BlfyApplyRecordDetailVo[] newArray(int size) {
            return new BlfyApplyRecordDetailVo[size];
        }
    };
}
