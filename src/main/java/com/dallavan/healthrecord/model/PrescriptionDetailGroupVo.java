/*
 * Holds one prescription: its identity, audit state, drug type and the list of drug lines it
 * contains. It is Parcelable, and the nested list is written as a typed list of
 * PrescriptionDetailChildVo. drugType decides the heading text and which drug-kind checks return
 * true.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionDetailGroupVo implements Parcelable {
    /**
     * Starts as an empty list so a new group is never null. A group rebuilt from a Parcel takes
     * the list made by createTypedArrayList instead.
     */
    public List<PrescriptionDetailChildVo> prescriptionDrugList = new ArrayList<>();
    public String hospitalCode;//院区编码
    public String hospitalName;//院区名称
    public int updateSign;//更新标识
    public int drugType;//药品类型
    public String prescriptionId;//处方编码
    public String prescriptionNumber;//处方单号
    public int auditStatus;//审核状态
    public String auditor;//审核医生姓名


    public PrescriptionDetailGroupVo() {
    }

    /**
     * Maps drugType to a heading: 1 is 西药处方, 2 is 中成药处方, 3 is 中草药处方. Any other value, including
     * the default 0, gives "".
     */
    public String getPrescriptionTypeName() {
        switch (drugType) {
            case 1:
                return "西药处方";
            case 2:
                return "中成药处方";
            case 3:
                return "中草药处方";
            default:
                return "";
        }
    }

    /**
     * Only type 3 counts as herbal.
     */
    public boolean isHerbalDrug() {
        return drugType == 3;
    }

    /**
     * Types 1 and 2 share this check. A type outside 1 to 3 fails it and also fails isHerbalDrug.
     */
    public boolean isWesternOrChineseDrug() {
        return drugType == 1 || drugType == 2;
    }

    public boolean isWesternDrug() {
        return drugType == 1;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeInt(this.updateSign);
        dest.writeInt(this.drugType);
        dest.writeString(this.prescriptionId);
        dest.writeString(this.prescriptionNumber);
        dest.writeInt(this.auditStatus);
        dest.writeString(this.auditor);
        // The drug list is written last, after all scalar fields. The Parcel constructor reads it
        // last too, using the child's CREATOR.
        dest.writeTypedList(this.prescriptionDrugList);
    }

    protected PrescriptionDetailGroupVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.updateSign = in.readInt();
        this.drugType = in.readInt();
        this.prescriptionId = in.readString();
        this.prescriptionNumber = in.readString();
        this.auditStatus = in.readInt();
        this.auditor = in.readString();
        // This replaces the list set by the field initializer with the one rebuilt from the
        // parcel.
        this.prescriptionDrugList = in.createTypedArrayList(PrescriptionDetailChildVo.CREATOR);
    }

    public static final Parcelable.Creator<PrescriptionDetailGroupVo> CREATOR = new Parcelable.Creator<PrescriptionDetailGroupVo>() {
        @Override
        public PrescriptionDetailGroupVo createFromParcel(Parcel source) {
            return new PrescriptionDetailGroupVo(source);
        }

        @Override
        public PrescriptionDetailGroupVo[] newArray(int size) {
            return new PrescriptionDetailGroupVo[size];
        }
    };
}
