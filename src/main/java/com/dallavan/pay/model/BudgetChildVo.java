/*
 * Carries one fee item of a payment budget as three strings (code, name and subtotal) and rebuilds
 * it from a Parcel. BudgetVo reads and writes lists of it through CREATOR.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 费用项目
 */
public class BudgetChildVo implements Parcelable {

    public String mergingCode;// 费用项目code
    public String mergingName;// 费用项目名称
    public String mergingSubtotal;// 费用小计

    public BudgetChildVo() {
    }

    /**
     * Reads in the exact order writeToParcel writes: code, name, subtotal; reordering either side
     * mixes up the fields.
     */
    protected BudgetChildVo(Parcel in) {
        mergingCode = in.readString();
        mergingName = in.readString();
        mergingSubtotal = in.readString();
    }

    public static final Creator<BudgetChildVo> CREATOR = new Creator<BudgetChildVo>() {
        @Override
        public BudgetChildVo createFromParcel(Parcel in) {
            return new BudgetChildVo(in);
        }

        @Override
        public BudgetChildVo[] newArray(int size) {
            return new BudgetChildVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mergingCode);
        parcel.writeString(mergingName);
        parcel.writeString(mergingSubtotal);
    }
}
