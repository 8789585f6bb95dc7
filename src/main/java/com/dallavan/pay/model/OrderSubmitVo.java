/*
 * Holds the result of submitting an order: its id, remaining time and total, plus one group of
 * fields for a store and one for a hospital. All fifteen fields travel through a Parcel in
 * declaration order, and the constructor must read each one with the same type it was written
 * with.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交订单后返回数据
 */
public class OrderSubmitVo implements Parcelable {
    public String orderId;// 订单ID(String)
    /**
     * Parcelled with writeLong and readLong, so the full long range is kept.
     */
    public long remainingTime;//分钟
    public double totalFee;//当地医院取药：总价

    public String storeCode;//属于选中取药方式：快递配送时
    public String storeName;
    public String storePhone;
    public String storeAddress;
    /**
     * Store coordinates are strings and are parcelled with writeString, unlike the double hospital
     * coordinates below; convert before mixing the two.
     */
    public String storeLongitude;
    public String storeLatitude;

    public String hospitalCode;//属于选中取药方式：到院自取时
    public String hospitalName;
    public String hospitalPhone;
    public String hospitalAddress;
    public double hospitalLongitude;
    public double hospitalLatitude;

    public OrderSubmitVo() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(orderId);
            parcel.writeLong(remainingTime);
            parcel.writeDouble(totalFee);
            parcel.writeString(storeCode);
            parcel.writeString(storeName);
            parcel.writeString(storePhone);
            parcel.writeString(storeAddress);
            parcel.writeString(storeLongitude);
            parcel.writeString(storeLatitude);
            parcel.writeString(hospitalCode);
            parcel.writeString(hospitalName);
            parcel.writeString(hospitalPhone);
            parcel.writeString(hospitalAddress);
            // Hospital coordinates go last as doubles, so the constructor must use readDouble for
            // them.
            parcel.writeDouble(hospitalLongitude);
            parcel.writeDouble(hospitalLatitude);
    }

    protected OrderSubmitVo(Parcel in) {
            // Same order and types as writeToParcel: a string, a long, a double, ten strings, then
            // two doubles; any mismatch shifts every later value.
            orderId = in.readString();
            remainingTime = in.readLong();
            totalFee = in.readDouble();
            storeCode = in.readString();
            storeName = in.readString();
            storePhone = in.readString();
            storeAddress = in.readString();
            storeLongitude = in.readString();
            storeLatitude = in.readString();
            hospitalCode = in.readString();
            hospitalName = in.readString();
            hospitalPhone = in.readString();
            hospitalAddress = in.readString();
            hospitalLongitude = in.readDouble();
            hospitalLatitude = in.readDouble();
    }

    public static final Creator<OrderSubmitVo> CREATOR = new Creator<OrderSubmitVo>() {
        @Override
        public OrderSubmitVo createFromParcel(Parcel in) {
            return new OrderSubmitVo(in);
        }

        @Override
        public OrderSubmitVo[] newArray(int size) {
            return new OrderSubmitVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
