/*
 * Holds a doctor's name, department, phone, codes and header for a push payload, and moves them
 * through a Parcel. PushParamVo writes it as its nested doctor field.
 */
package com.dallavan.ycsyhlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushDocVo implements Parcelable {

    public String departmentName;
    public int uid;
    public String doctorName;
    public String mobilePhone;
    public String departmentCode;
    public String doctorCode;
    public String header;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The layout is one string, then the int uid, then five strings; the Parcel constructor
        // mirrors it, so uid must stay second in both places.
        parcel.writeString(this.departmentName);
        parcel.writeInt(this.uid);
        parcel.writeString(this.doctorName);
        parcel.writeString(this.mobilePhone);
        parcel.writeString(this.departmentCode);
        parcel.writeString(this.doctorCode);
        parcel.writeString(this.header);
    }

    public PushDocVo() {
    }

    protected PushDocVo(Parcel in) {
        this.departmentName = in.readString();
        // uid is an int here, unlike the long uid in the message classes, so it holds values only
        // up to 2147483647.
        this.uid = in.readInt();
        this.doctorName = in.readString();
        this.mobilePhone = in.readString();
        this.departmentCode = in.readString();
        this.doctorCode = in.readString();
        this.header = in.readString();
    }

    public static final Parcelable.Creator<PushDocVo> CREATOR = new Parcelable.Creator<PushDocVo>() {
        @Override
        public PushDocVo createFromParcel(Parcel source) {
            // PushParamVo's readParcelable reaches this through CREATOR when it rebuilds the
            // nested doctor.
            return new PushDocVo(source);
        }

        @Override
        public PushDocVo[] newArray(int size) {
            return new PushDocVo[size];
        }
    };
}
