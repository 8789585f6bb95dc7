/*
 * Holds one medical record entry, with its class, template and record ids and names and a web
 * address, and can be passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle all nine fields in the same order, and CREATOR rebuilds instances from that
 * stream.
 */
package com.dallavan.healthrecord.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientMedicalRecordVo implements Parcelable {
    public String medicalClassId;
    public String webAddress;
    public String medicalClassName;
    public String medicalRecordId;
    public String templateClassName;
    public String medicalRecordName;
    public String templateClassId;
    /**
     * hospitalCode and hospitalNumber are package-private and have no accessors, so outside this
     * package they can only be filled through parceling.
     */
    String hospitalCode; //医院代码
    String hospitalNumber; //病人住院号

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is the order the Parcel constructor reads, so the two lists must
        // change together.
        dest.writeString(this.medicalClassId);
        dest.writeString(this.webAddress);
        dest.writeString(this.medicalClassName);
        dest.writeString(this.medicalRecordId);
        dest.writeString(this.templateClassName);
        dest.writeString(this.medicalRecordName);
        dest.writeString(this.templateClassId);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalNumber);
    }

    public PatientMedicalRecordVo() {
    }

    /**
     * Reads values in the same order as writeToParcel, ending with hospitalCode and then
     * hospitalNumber.
     */
    protected PatientMedicalRecordVo(Parcel in) {
        this.medicalClassId = in.readString();
        this.webAddress = in.readString();
        this.medicalClassName = in.readString();
        this.medicalRecordId = in.readString();
        this.templateClassName = in.readString();
        this.medicalRecordName = in.readString();
        this.templateClassId = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalNumber = in.readString();
    }

    public static final Parcelable.Creator<PatientMedicalRecordVo> CREATOR = new Parcelable.Creator<PatientMedicalRecordVo>() {
        @Override
        public PatientMedicalRecordVo createFromParcel(Parcel source) {
            return new PatientMedicalRecordVo(source);
        }

        @Override
        public PatientMedicalRecordVo[] newArray(int size) {
            return new PatientMedicalRecordVo[size];
        }
    };
}
