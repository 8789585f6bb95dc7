/*
 * Holds an order id, an organisation id and the order fee, and copies them through a Parcel as two
 * strings then a double; the constructor reads them in that same order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrugOrderVo implements Parcelable {

    public String orderId;// 订单ID
    public String orgId;
    public double orderFee;

    public DrugOrderVo() {
    }

    protected DrugOrderVo(Parcel in) {
        orderId = in.readString();
        orgId = in.readString();
        // orderFee is read as a double after both strings, mirroring writeToParcel.
        orderFee = in.readDouble();
    }

    public static final Creator<DrugOrderVo> CREATOR = new Creator<DrugOrderVo>() {
        @Override
        public DrugOrderVo createFromParcel(Parcel in) {
            return new DrugOrderVo(in);
        }

        @Override
        public DrugOrderVo[] newArray(int size) {
            return new DrugOrderVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderId);
        parcel.writeString(orgId);
        parcel.writeDouble(orderFee);
    }
}
