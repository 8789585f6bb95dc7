/*
 * Holds a patient's uid and name for a push payload; PushParamVo nests it as its patient field and
 * rebuilds it through CREATOR.
 */
package com.dallavan.ycsyhlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushPatientVo implements Parcelable {

    public int uid;
    public String patientName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int uid goes before the name, matching the reads in the Parcel constructor; swapping
        // only one side corrupts both fields.
        parcel.writeInt(this.uid);
        parcel.writeString(this.patientName);
    }

    public PushPatientVo() {
    }

    protected PushPatientVo(Parcel in) {
        this.uid = in.readInt();
        this.patientName = in.readString();
    }

    public static final Parcelable.Creator<PushPatientVo> CREATOR = new Parcelable.Creator<PushPatientVo>() {
        @Override
        public PushPatientVo createFromParcel(Parcel source) {
            return new PushPatientVo(source);
        }

        @Override
        public PushPatientVo[] newArray(int size) {
            return new PushPatientVo[size];
        }
    };
}
