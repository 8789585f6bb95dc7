/*
 * Holds an express fee and an estimated time, both as strings, and copies them through a Parcel in
 * the order cost then time.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递费
 */
public class ExpressCostVo implements Parcelable {

    public String expressCost;//快递费
    public String estimatedTime;//预计时间

    public ExpressCostVo() {
    }

    /**
     * Reads in the same order writeToParcel writes; swapping the two lines would silently swap
     * cost and time, since both are strings.
     */
    protected ExpressCostVo(Parcel in) {
        expressCost = in.readString();
        estimatedTime = in.readString();
    }

    public static final Creator<ExpressCostVo> CREATOR = new Creator<ExpressCostVo>() {
        @Override
        public ExpressCostVo createFromParcel(Parcel in) {
            return new ExpressCostVo(in);
        }

        @Override
        public ExpressCostVo[] newArray(int size) {
            return new ExpressCostVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(expressCost);
        parcel.writeString(estimatedTime);
    }
}
