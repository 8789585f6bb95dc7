/*
 * Holds a title, content text and two numeric version values, and moves them through a Parcel
 * using one order shared by writeToParcel and the Parcel constructor.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TextConfigVo implements Parcelable {
    public String title;
    public String content;
    public double versionNo;
    public double signVersionNo;

    protected TextConfigVo(Parcel in) {
        title = in.readString();
        content = in.readString();
        // Both version numbers are doubles, read with readDouble right after the two strings,
        // matching writeToParcel.
        versionNo = in.readDouble();
        signVersionNo = in.readDouble();
    }

    public static final Creator<TextConfigVo> CREATOR = new Creator<TextConfigVo>() {
        @Override
        public TextConfigVo createFromParcel(Parcel in) {
            return new TextConfigVo(in);
        }

        @Override
        public TextConfigVo[] newArray(int size) {
            return new TextConfigVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeDouble(versionNo);
        dest.writeDouble(signVersionNo);
    }

    /**
     * The no-arg constructor leaves both strings null and both versions at 0.0.
     */
    public TextConfigVo() {
    }
}
