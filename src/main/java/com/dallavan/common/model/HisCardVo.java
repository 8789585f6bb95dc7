/*
 * Holds one card record for a person and moves it through a Parcel. writeToParcel and the Parcel
 * constructor share one fixed field order, and this is also the element type that H5CachedFamilyVo
 * rebuilds through CREATOR.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HisCardVo implements Parcelable {
    public String patientName;//姓名
    public String patientCode;//患者编号
    public String patientSex;//性别
    public String patientBirthday;//出生日期
    public String patientMobile;//手机号
    public String patientMedicalCardNumber;//就诊卡号码
    public int patientMedicalCardType;//就诊卡类型
    public String patientMedicalCardName;//就诊卡名称
    public String patientMedicalCardNumberQRCode;//就诊卡二维码信息
    public boolean isLastOne;

    protected HisCardVo(Parcel in) {
        patientName = in.readString();
        patientCode = in.readString();
        patientSex = in.readString();
        patientBirthday = in.readString();
        patientMobile = in.readString();
        patientMedicalCardNumber = in.readString();
        patientMedicalCardType = in.readInt();
        patientMedicalCardName = in.readString();
        patientMedicalCardNumberQRCode = in.readString();
        // The boolean travels as a single byte, so any nonzero byte reads as true, matching the 1
        // or 0 written in writeToParcel.
        isLastOne = in.readByte() != 0;
    }

    public HisCardVo() {
    }

    public static final Creator<HisCardVo> CREATOR = new Creator<HisCardVo>() {
        @Override
        public HisCardVo createFromParcel(Parcel in) {
            return new HisCardVo(in);
        }

        @Override
        public HisCardVo[] newArray(int size) {
            return new HisCardVo[size];
        }
    };

    /**
     * Joins the card name and card number with a hyphen; for example, name "A" and number "123"
     * give "A-123". String concatenation renders a null field as the text "null".
     */
    public String getCardInfo() {
        //名称+卡号
        return patientMedicalCardName + "-" + patientMedicalCardNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(patientCode);
        dest.writeString(patientSex);
        dest.writeString(patientBirthday);
        dest.writeString(patientMobile);
        dest.writeString(patientMedicalCardNumber);
        dest.writeInt(patientMedicalCardType);
        dest.writeString(patientMedicalCardName);
        dest.writeString(patientMedicalCardNumberQRCode);
        // Kept last so its byte position matches the final read in the constructor.
        dest.writeByte((byte) (isLastOne ? 1 : 0));
    }
}
