/*
 * Carries a patient code, card type and card number as strings that can be passed through a
 * Parcel. The CREATOR rebuilds an instance through the Parcel constructor, which reads the fields
 * in the same order that writeToParcel writes them.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCardVo implements Parcelable {
    public String patientCode;

    public String patientMedicalCardType;

    public String patientMedicalCardNumber;

    public AddCardVo() {
    }

    public static final Parcelable.Creator<AddCardVo> CREATOR = new Parcelable.Creator<AddCardVo>() {

        @Override
        public AddCardVo[] newArray(int size) {

            return new AddCardVo[size];
        }

        @Override
        public AddCardVo createFromParcel(Parcel source) {

            return new AddCardVo(source);
        }
    };

    /**
     * Reads must stay in the order code, type, number to match writeToParcel; reordering only one
     * side would swap field values.
     */
    protected AddCardVo(Parcel in) {
        this.patientCode = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientMedicalCardNumber = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(patientCode);
        dest.writeString(patientMedicalCardType);
        dest.writeString(patientMedicalCardNumber);

    }

    @Override
    public int describeContents() {
        return 0;
    }

}
