/*
 * Holds four sign-related strings and makes them parcelable, so they can travel on their own or
 * nested in a typed list. The Parcel constructor and writeToParcel handle the fields in the same
 * order.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SignCardVo implements Parcelable {
    public String signFlag;

    public String siCardIssueArea;

    public String siCardIssueAreaName;

    public String signNo;

    public SignCardVo() {
    }

    /**
     * Order signFlag, siCardIssueArea, siCardIssueAreaName, signNo must match writeToParcel
     * exactly, or values land in the wrong fields.
     */
    protected SignCardVo(Parcel in) {
        signFlag = in.readString();
        siCardIssueArea = in.readString();
        siCardIssueAreaName = in.readString();
        signNo = in.readString();
    }

    public static final Creator<SignCardVo> CREATOR = new Creator<SignCardVo>() {
        @Override
        public SignCardVo createFromParcel(Parcel in) {
            return new SignCardVo(in);
        }

        @Override
        public SignCardVo[] newArray(int size) {
            return new SignCardVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(signFlag);
        parcel.writeString(siCardIssueArea);
        parcel.writeString(siCardIssueAreaName);
        parcel.writeString(signNo);
    }
}
