/*
 * Holds an account balance and its consumption details and travels between Android components as a
 * Parcelable; writeToParcel and the Parcel constructor must handle the string and then the typed
 * list in that same order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AccountVo implements Parcelable {

    /** 余额 */
    public String accountBalance;
    /** 账户消费明细列表 */
    public List<ConsumptionDetailVo> consumptionDetail;

    public String getAccountBalance() {
        // A null balance shows as "¥ 0.00"; any other value gets the "¥ " prefix as it stands, so
        // "12.5" gives "¥ 12.5", with no rounding or padding.
        return "¥ " + (accountBalance == null ? "0.00" : accountBalance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountBalance);
        dest.writeTypedList(this.consumptionDetail);
    }

    public AccountVo() {
    }

    protected AccountVo(Parcel in) {
        this.accountBalance = in.readString();
        this.consumptionDetail = in.createTypedArrayList(ConsumptionDetailVo.CREATOR);
    }

    public static final Parcelable.Creator<AccountVo> CREATOR = new Parcelable.Creator<AccountVo>() {
        @Override
        public AccountVo createFromParcel(Parcel source) {
            return new AccountVo(source);
        }

        @Override
        public AccountVo[] newArray(int size) {
            return new AccountVo[size];
        }
    };
}
