/*
 * Holds a department's id, name, phone, address and keyWord, all strings, and is Parcelable:
 * writeToParcel and the Parcel constructor handle these five strings in the same order, and
 * CREATOR builds instances through that constructor.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeptVo implements Parcelable {

    public String departmentId;
    public String departmentName;
    /** 联系电话 */
    public String  telephone;
    /** 位置 */
    public String address;
    public String keyWord;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because every field is a string, swapping two writes here would not fail on reading; it
        // would silently put values into the wrong fields.
        dest.writeString(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.telephone);
        dest.writeString(this.address);
        dest.writeString(this.keyWord);
    }

    public DeptVo() {
    }

    protected DeptVo(Parcel in) {
        this.departmentId = in.readString();
        this.departmentName = in.readString();
        this.telephone = in.readString();
        this.address = in.readString();
        this.keyWord = in.readString();
    }

    public static final Parcelable.Creator<DeptVo> CREATOR = new Parcelable.Creator<DeptVo>() {
        @Override
        public DeptVo createFromParcel(Parcel source) {
            return new DeptVo(source);
        }

        @Override
        public DeptVo[] newArray(int size) {
            return new DeptVo[size];
        }
    };
}
