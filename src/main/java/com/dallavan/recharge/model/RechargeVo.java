/*
 * Holds three amount strings for a recharge account and turns them into display forms. The balance
 * becomes plain text with a yuan prefix, and the unpaid and payment amounts become Spannables
 * built by SpannableUtil. The object moves between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the three strings in the same order.
 */
package com.dallavan.recharge.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;

import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.SpannableUtil;

public class RechargeVo implements Parcelable {
    /**
     * 未缴费金额
     */
    public String unpaidAmount;
    /**
     * 账户余额
     */
    public String accountBalance;
    /**
     * 账户缴费金额
     */
    public String paymentAmount;

    public String getAccountBalance(){
        // A null balance shows as "¥ 0.00"; any other string, even one that is not a number, is
        // shown exactly as stored.
        return "¥ "+(accountBalance==null?"0.00":accountBalance);
    }

    public Spannable geUnpaidAmount(Context context) {
        if (unpaidAmount != null) {
            try {
                // The string is parsed as a double first; a non-numeric value throws, the message
                // is logged, and null is returned, the same result as a null field.
                return SpannableUtil.getRMBSpannable(Double.parseDouble(unpaidAmount),12,14);
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }

        }
        return null;
    }

    public Spannable getPaymentAmount(Context context) {
        if (paymentAmount != null) {
            try {
                // Same parse-or-null rule as the unpaid amount, with the same two size arguments.
                return SpannableUtil.getRMBSpannable(Double.parseDouble(paymentAmount),12,14);
            } catch (Exception e) {
                LogUtil.e("TAG", e.getMessage());
            }

        }
        return null;
    }

    public static final Creator<RechargeVo> CREATOR = new Creator<RechargeVo>() {
        @Override
        public RechargeVo createFromParcel(Parcel in) {
            return new RechargeVo(in);
        }

        @Override
        public RechargeVo[] newArray(int size) {
            return new RechargeVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the order the Parcel constructor reads back; changing one side alone
        // would swap the amounts.
        dest.writeString(this.unpaidAmount);
        dest.writeString(this.accountBalance);
        dest.writeString(this.paymentAmount);
    }

    public RechargeVo() {
    }

    protected RechargeVo(Parcel in) {
        this.unpaidAmount = in.readString();
        this.accountBalance = in.readString();
        this.paymentAmount = in.readString();
    }
}
