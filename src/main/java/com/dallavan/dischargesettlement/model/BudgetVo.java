/*
 * Carries a payment budget's total, transfer total and serial number as strings, and is Parcelable
 * so it can be written to and rebuilt from a Parcel.
 */
package com.dallavan.dischargesettlement.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 预算描述VO
 */

public class BudgetVo implements Parcelable{

    public String totalFee;//合计
    public String payAmount;//转账总合计
    public String paymentBudgetNumber;//流水号

    public BudgetVo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalFee);
        dest.writeString(this.payAmount);
        dest.writeString(this.paymentBudgetNumber);
    }

    protected BudgetVo(Parcel in) {
        this.totalFee = in.readString();
        this.payAmount = in.readString();
        this.paymentBudgetNumber = in.readString();
    }

    public static final Creator<BudgetVo> CREATOR = new Creator<BudgetVo>() {
        @Override
        public BudgetVo createFromParcel(Parcel source) {
            return new BudgetVo(source);
        }

        @Override
        public BudgetVo[] newArray(int size) {
            return new BudgetVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
