/*
 * Bundles a doctor, a patient, a meeting id, a connect status, business ids and start and join
 * tokens into one Parcelable. writeToParcel writes the two nested objects first and then the
 * scalar fields. The Parcel constructor reads them back in that order, and each nested class is
 * rebuilt through its own CREATOR.
 */
package com.dallavan.ycsyhlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushParamVo implements Parcelable {

    public PushDocVo doctor;
    public PushPatientVo patient;
    public String meetingId;
    public int connectStatus;
    public int businessId;
    public int businessType;
    public String startUserId;
    public String startToken;
    public String joinToken;
    public String joinUserId;


    public PushParamVo() {
    }

    protected PushParamVo(Parcel in) {
        // readParcelable needs a class loader that can find PushDocVo, so the class's own loader
        // is passed; the patient line does the same for PushPatientVo.
        this.doctor = in.readParcelable(PushDocVo.class.getClassLoader());
        this.patient = in.readParcelable(PushPatientVo.class.getClassLoader());
        this.meetingId = in.readString();
        this.connectStatus = in.readInt();
        this.businessId = in.readInt();
        this.businessType = in.readInt();
        this.startUserId = in.readString();
        this.startToken = in.readString();
        this.joinToken = in.readString();
        this.joinUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the content, and a null doctor or patient
        // is written as null and comes back as null.
        dest.writeParcelable(this.doctor, flags);
        dest.writeParcelable(this.patient, flags);
        dest.writeString(this.meetingId);
        dest.writeInt(this.connectStatus);
        dest.writeInt(this.businessId);
        dest.writeInt(this.businessType);
        dest.writeString(this.startUserId);
        dest.writeString(this.startToken);
        dest.writeString(this.joinToken);
        dest.writeString(this.joinUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushParamVo> CREATOR = new Creator<PushParamVo>() {
        @Override
        public PushParamVo createFromParcel(Parcel source) {
            return new PushParamVo(source);
        }

        @Override
        public PushParamVo[] newArray(int size) {
            return new PushParamVo[size];
        }
    };
}
