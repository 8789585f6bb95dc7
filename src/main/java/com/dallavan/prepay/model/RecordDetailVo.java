/*
 * Describes one payment (amount, mode, time) and is parcelled as a list element by RecordVo
 * through this class's CREATOR. The two getters hand display code a non-null string.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RecordDetailVo implements Parcelable {
    public double payAmount;//缴费金额
    public String payMode;//缴费方式
    public String payedTime;//缴费时间

    /**
     * Returns "" when payedTime is null or empty, otherwise the raw value, so callers can set it
     * as text without a null check.
     */
    public String getPayTime() {
        if (TextUtils.isEmpty(payedTime)) {
            return "";
        }
        return payedTime;
    }

    public String getPayChannel() {
        if (TextUtils.isEmpty(payMode)) {
            return "";
        }
        return payMode;
    }

	/**
	 * Writes amount, mode, time; the Parcel constructor reads in that same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(payAmount);
		dest.writeString(payMode);
		dest.writeString(payedTime);
	}

	public RecordDetailVo() {
	}

	protected RecordDetailVo(Parcel in) {
		payAmount = in.readDouble();
		payMode = in.readString();
		payedTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<RecordDetailVo> CREATOR = new Creator<RecordDetailVo>() {
		@Override
		public RecordDetailVo createFromParcel(Parcel in) {
			return new RecordDetailVo(in);
		}

		@Override
		public RecordDetailVo[] newArray(int size) {
			return new RecordDetailVo[size];
		}
	};
}
