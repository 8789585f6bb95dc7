/*
 * Carries a user's name, nickname and avatar URL and makes them Parcelable. This lets them travel
 * nested inside another Parcelable, such as the message extension object.
 */
package com.dallavan.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息，名称以及头像
 */

public class ExtUserInfoVo implements Parcelable {
    public String userName;
    public String nickName;
    public String headerUrl;

    public ExtUserInfoVo() {
    }


    /**
     * Reads the three strings in the same order writeToParcel writes them. Changing the order on
     * one side swaps the values.
     */
    protected ExtUserInfoVo(Parcel in) {
        userName = in.readString();
        nickName = in.readString();
        headerUrl = in.readString();
    }

    /**
     * Android finds this static field by name, and ExtVo's readParcelable depends on it to rebuild
     * the nested user info.
     */
    public static final Creator<ExtUserInfoVo> CREATOR = new Creator<ExtUserInfoVo>() {
        @Override
        public ExtUserInfoVo createFromParcel(Parcel in) {
            return new ExtUserInfoVo(in);
        }

        @Override
        public ExtUserInfoVo[] newArray(int size) {
            return new ExtUserInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userName);
        parcel.writeString(nickName);
        parcel.writeString(headerUrl);
    }
}
