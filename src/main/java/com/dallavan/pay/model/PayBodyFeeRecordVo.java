/*
 * Has the same feeNo and feeTypeCode as FeeRecordVo plus the visit-type name, all as private
 * strings with getters and setters. They are ordered for fastjson by ordinal and copied through a
 * Parcel in the same number, code, name order.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class PayBodyFeeRecordVo implements Parcelable {

    @JSONField(ordinal = 1)
    private String feeNo;//订单号
    @JSONField(ordinal = 2)
    private String feeTypeCode;//就诊类别
    /**
     * ordinal 3 puts feeTypeName after feeNo and feeTypeCode in fastjson output.
     */
    @JSONField(ordinal = 3)
    private String feeTypeName;//就诊类别名称

    public PayBodyFeeRecordVo() {
    }

    /**
     * Reads feeNo, feeTypeCode and feeTypeName in the order writeToParcel writes them; all three
     * are strings, so a reorder would swap values without any error.
     */
    protected PayBodyFeeRecordVo(Parcel in) {
        feeNo = in.readString();
        feeTypeCode = in.readString();
        feeTypeName = in.readString();
    }

    public static final Creator<PayBodyFeeRecordVo> CREATOR = new Creator<PayBodyFeeRecordVo>() {
        @Override
        public PayBodyFeeRecordVo createFromParcel(Parcel in) {
            return new PayBodyFeeRecordVo(in);
        }

        @Override
        public PayBodyFeeRecordVo[] newArray(int size) {
            return new PayBodyFeeRecordVo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(feeNo);
        parcel.writeString(feeTypeCode);
        parcel.writeString(feeTypeName);
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
