/*
 * Describes one courier option by name, code and selection flag, and copies all three through a
 * Parcel so the selection state is kept in the parcelled copy.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 快递公司
 */
public class ExpressCompanyVo implements Parcelable {

    public String deliveryModeName;//快递名
    public String deliveryModeCode;//快递code

    public boolean isSelect;//选中项

    public ExpressCompanyVo() {
    }

    protected ExpressCompanyVo(Parcel in) {
        deliveryModeName = in.readString();
        deliveryModeCode = in.readString();
        // The flag travels as one byte: writeToParcel stores 1 or 0, and any nonzero byte reads
        // back as true.
        isSelect = in.readByte() != 0;
    }

    public static final Creator<ExpressCompanyVo> CREATOR = new Creator<ExpressCompanyVo>() {
        @Override
        public ExpressCompanyVo createFromParcel(Parcel in) {
            return new ExpressCompanyVo(in);
        }

        @Override
        public ExpressCompanyVo[] newArray(int size) {
            return new ExpressCompanyVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(deliveryModeName);
        parcel.writeString(deliveryModeCode);
        parcel.writeByte((byte) (isSelect ? 1 : 0));
    }
}
