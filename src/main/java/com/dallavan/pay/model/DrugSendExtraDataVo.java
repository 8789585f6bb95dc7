/*
 * Carries the delivery details chosen for sending drugs: the receiver's AddressVo and the courier
 * code. writeToParcel puts the address first as a nested Parcelable and the code second, and the
 * Parcel constructor reads them back in that order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.address.model.AddressVo;

public class DrugSendExtraDataVo implements Parcelable {

    public AddressVo receiverAddressVo;//收件人地址
    public String deliveryModeCode;//快递公司

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(receiverAddressVo, i);
        parcel.writeString(deliveryModeCode);
    }

    public DrugSendExtraDataVo() {
    }

    protected DrugSendExtraDataVo(Parcel in) {
        // AddressVo's class loader is needed to resolve the address class when reading; a null
        // address is allowed and comes back null.
        receiverAddressVo = in.readParcelable(AddressVo.class.getClassLoader());
        deliveryModeCode = in.readString();
    }

    public static final Creator<DrugSendExtraDataVo> CREATOR =
            new Creator<DrugSendExtraDataVo>() {
                @Override
                public DrugSendExtraDataVo createFromParcel(Parcel in) {
                    return new DrugSendExtraDataVo(in);
                }

                @Override
                public DrugSendExtraDataVo[] newArray(int size) {
                    return new DrugSendExtraDataVo[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
