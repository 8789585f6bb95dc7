/*
 * Holds a decoction-fee line (代煎费) and formats it as a price breakdown. All four fields round-trip
 * through a Parcel in the order price, unit, number, amount, and the constructor and writeToParcel
 * must keep that order in step.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 代煎费
 */
public class BoilDrugCostVo implements Parcelable {

    public double amount;//金额

    public String price;//单价

    public String unit;//单位

    public String number;//数量

    /**
     * Joins the fields into one bracketed string. For example, price "10", unit "g", number "3"
     * and amount 30.0 give "（¥10/gx3g=¥30.0）", and a null field shows as the text null.
     */
    public String getPrice(){
        return "（¥"+price + "/" + unit + "x" + number + unit + "=" + "¥" + amount+"）";
    }

    public BoilDrugCostVo() {
    }

    protected BoilDrugCostVo(Parcel in) {
        price = in.readString();
        unit = in.readString();
        number = in.readString();
        amount = in.readDouble();
    }

    public static final Creator<BoilDrugCostVo> CREATOR = new Creator<BoilDrugCostVo>() {
        @Override
        public BoilDrugCostVo createFromParcel(Parcel in) {
            return new BoilDrugCostVo(in);
        }

        @Override
        public BoilDrugCostVo[] newArray(int size) {
            return new BoilDrugCostVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(price);
        parcel.writeString(unit);
        parcel.writeString(number);
        parcel.writeDouble(amount);
    }

}
