/*
 * Bundles a channel number, a token and a list of SignCardVo entries so they can be parcelled as
 * one object. The two strings are handled first and the nested list last, in the same order on the
 * write side and the read side.
 */
package com.dallavan.family.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SignVo implements Parcelable {
    public String channel_no;
    public String token;
    public ArrayList<SignCardVo> ecard_list;

    public SignVo() {
    }

    protected SignVo(Parcel in) {
        channel_no = in.readString();
        token = in.readString();
        // Uses SignCardVo.CREATOR to rebuild each element; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        ecard_list = in.createTypedArrayList(SignCardVo.CREATOR);
    }

    public static final Creator<SignVo> CREATOR = new Creator<SignVo>() {
        @Override
        public SignVo createFromParcel(Parcel in) {
            return new SignVo(in);
        }

        @Override
        public SignVo[] newArray(int size) {
            return new SignVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(channel_no);
        parcel.writeString(token);
        parcel.writeTypedList(ecard_list);
    }
}
