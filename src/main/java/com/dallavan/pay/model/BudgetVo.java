/*
 * Holds the payment budget returned for a patient: amounts, receipt and budget numbers, and a
 * nested list of BudgetChildVo fee items. The Parcel layout starts with payAmount and ends with
 * amount, so the constructor and writeToParcel must keep that same sequence even though it differs
 * from the field declaration order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 支付预算返回数据
 */
public class BudgetVo implements Parcelable {

    public double amount;//应缴金额

    public double payAmount;//支付金额

    public String invoiceNumber;//收据号

    public String paymentBudgetNumber;//预算单号

    public String totalFee;//总金额

    public String extraFeeDesc;// 附加费说明

    public String displayName;//姓名

    public String insuranceType;//支付类型

    public List<BudgetChildVo> mergingItems;// 费用项目

    public BudgetVo() {
    }

    protected BudgetVo(Parcel in) {
        payAmount = in.readDouble();
        invoiceNumber = in.readString();
        paymentBudgetNumber = in.readString();
        totalFee = in.readString();
        extraFeeDesc = in.readString();
        displayName = in.readString();
        insuranceType = in.readString();
        // Uses BudgetChildVo.CREATOR to rebuild each item; a null list written by writeTypedList
        // comes back null, not empty.
        mergingItems = in.createTypedArrayList(BudgetChildVo.CREATOR);
        amount = in.readDouble();
    }

    public static final Creator<BudgetVo> CREATOR = new Creator<BudgetVo>() {
        @Override
        public BudgetVo createFromParcel(Parcel in) {
            return new BudgetVo(in);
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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(payAmount);
        parcel.writeString(invoiceNumber);
        parcel.writeString(paymentBudgetNumber);
        parcel.writeString(totalFee);
        parcel.writeString(extraFeeDesc);
        parcel.writeString(displayName);
        parcel.writeString(insuranceType);
        parcel.writeTypedList(mergingItems);
        // amount goes last to match the final readDouble in the constructor.
        parcel.writeDouble(amount);
    }
}
