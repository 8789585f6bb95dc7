/*
 * Holds the amounts and identifiers returned by a pre-settlement or budget call, and lets them
 * travel between Android components as a Parcelable. Only six fields cross the parcel. precalId,
 * acctPay and hifpPay are never written, so they are null in any copy rebuilt through CREATOR.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description：用于存放HIS预结算或预算的返回对象
 */
public class BudgetVo implements Parcelable{

    //需要自费金额
    public String payAmount;
    //结算详情
    public String settlementDetails;
    //his订单编码（外部订单号）
    public String outOrderNumber;
    //剩余缴费时间，单位毫秒值,此时间没有减去网络请求时间
    public long remainingPaymentTime;
    //总费用
    public String totalFee;
    //缴费单号
    public String paymentBudgetNumber;

    //预结算编号（不参与序列化）
    public String precalId;
    //预结算结果：支付金额
    public String acctPay;
    //预结算结果：统筹支付金额
    public String hifpPay;

    public BudgetVo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one sequence
     * without the other shifts every later value into the wrong field.
     */
    protected BudgetVo(Parcel in) {
        payAmount = in.readString();
        settlementDetails = in.readString();
        outOrderNumber = in.readString();
        remainingPaymentTime = in.readLong();
        totalFee = in.readString();
        paymentBudgetNumber = in.readString();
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payAmount);
        dest.writeString(settlementDetails);
        dest.writeString(outOrderNumber);
        // The long sits between two strings on both sides. Moving it on one side only would make
        // every later read misaligned.
        dest.writeLong(remainingPaymentTime);
        dest.writeString(totalFee);
        dest.writeString(paymentBudgetNumber);
    }
}
