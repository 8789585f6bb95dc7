/*
 * Carries an ID card type, an ID card number and an inpatient record number, and is Parcelable so
 * it can be written to and rebuilt from a Parcel.
 */
package com.dallavan.dischargesettlement.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入院家庭成员VO
 */
public class InhospitalFamilyVo implements Parcelable {

    public String patientIdentityCardType;//证件类型

    public String patientIdentityCardNumber;//证件号码

    public String inHospitalRecordNumber;//住院号码

    public InhospitalFamilyVo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them, so both methods must change
     * together.
     */
    protected InhospitalFamilyVo(Parcel in) {
        patientIdentityCardType = in.readString();
        patientIdentityCardNumber = in.readString();
        inHospitalRecordNumber = in.readString();
    }

    public static final Creator<InhospitalFamilyVo> CREATOR = new Creator<InhospitalFamilyVo>() {
        @Override
        public InhospitalFamilyVo createFromParcel(Parcel in) {
            return new InhospitalFamilyVo(in);
        }

        @Override
        public InhospitalFamilyVo[] newArray(int size) {
            return new InhospitalFamilyVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientIdentityCardType);
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(inHospitalRecordNumber);
    }
}
