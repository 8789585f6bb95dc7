/*
 * Groups a patient's card type, code and card number with a list of PayedVo invoices and a
 * selection flag, and copies them through a Parcel. The list is nested through PayedVo.CREATOR, so
 * PayedVo's own parcel format must stay in step for this one to read correctly.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayedParentVo implements Parcelable {

    public String patientMedicalCardType;// 患者卡类型 1为就诊卡，2为居民健康卡，3为护照
    public String patientCode;// 患者唯一标识
    public String patientMedicalCardNumber;// 患者卡号
    public List<PayedVo> invoiceList;
    public boolean isSelected;// 是否选中 1 是

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientCode);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeTypedList(this.invoiceList);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public PayedParentVo() {
    }

    protected PayedParentVo(Parcel in) {
        this.patientMedicalCardType = in.readString();
        this.patientCode = in.readString();
        this.patientMedicalCardNumber = in.readString();
        // A null invoiceList written by writeTypedList comes back null rather than empty.
        this.invoiceList = in.createTypedArrayList(PayedVo.CREATOR);
        // isSelected is read from the byte written last; any nonzero value means true.
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PayedParentVo> CREATOR = new Parcelable.Creator<PayedParentVo>() {
        @Override
        public PayedParentVo createFromParcel(Parcel source) {
            return new PayedParentVo(source);
        }

        @Override
        public PayedParentVo[] newArray(int size) {
            return new PayedParentVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
