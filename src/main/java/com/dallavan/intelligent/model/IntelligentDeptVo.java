/*
 * Carries a department's display name, department code, hospital code, hospital name and
 * outpatientTpye between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the five strings in the same order, and CREATOR rebuilds instances from that
 * parcel.
 */
package com.dallavan.intelligent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 科室
 */
public class IntelligentDeptVo implements Parcelable {
    public String departmentName;      //显示的名字
    public String departmentCode;      //科室代码
    public String hospitalCode;
    public String hospitalName;
    public String outpatientTpye;        //门诊类型

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, because Parcel
        // strings are read back by position. Reordering either side would shift every field into
        // the wrong slot.
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentCode);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.outpatientTpye);
    }

    public IntelligentDeptVo() {
    }

    protected IntelligentDeptVo(Parcel in) {
        this.departmentName = in.readString();
        this.departmentCode = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.outpatientTpye = in.readString();
    }

    public static final Parcelable.Creator<IntelligentDeptVo> CREATOR = new Parcelable.Creator<IntelligentDeptVo>() {
        @Override
        public IntelligentDeptVo createFromParcel(Parcel source) {
            return new IntelligentDeptVo(source);
        }

        @Override
        public IntelligentDeptVo[] newArray(int size) {
            return new IntelligentDeptVo[size];
        }
    };
}
