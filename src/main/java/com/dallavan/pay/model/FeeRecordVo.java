/*
 * Identifies one fee record by number and visit type through private fields with getters and
 * setters. It can be serialised with fastjson or copied through a Parcel.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class FeeRecordVo implements Parcelable {

    /**
     * ordinal sets fastjson's output order, so feeNo is written before feeTypeCode in the JSON.
     */
    @JSONField(ordinal = 1)
    private String feeNo;//订单号
    @JSONField(ordinal = 2)
    private String feeTypeCode;//就诊类别

    public FeeRecordVo() {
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

    /**
     * Reads feeNo then feeTypeCode directly into the fields, matching writeToParcel.
     */
    protected FeeRecordVo(Parcel in) {
        feeNo = in.readString();
        feeTypeCode = in.readString();
    }

    public static final Creator<FeeRecordVo> CREATOR = new Creator<FeeRecordVo>() {
        @Override
        public FeeRecordVo createFromParcel(Parcel in) {
            return new FeeRecordVo(in);
        }

        @Override
        public FeeRecordVo[] newArray(int size) {
            return new FeeRecordVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(feeNo);
        parcel.writeString(feeTypeCode);
    }
}
