/*
 * Plain holder for an in-hospital record. It is Parcelable by writing its public fields as one
 * fastjson string, which CREATOR parses back into a new instance.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 住院记录
 */
public class BlfyInHospRecordVo implements Parcelable {
    public String patientName;
    public String departmentName;
    public String inDate;
    public String outDate;
    public String inHospitalRecordNumber; // 住院号

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One string is written and one is read back, so a new public field needs no parcel change
        // as long as fastjson can serialize it.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BlfyInHospRecordVo> CREATOR = new Creator<BlfyInHospRecordVo>() {
        @Override
        public BlfyInHospRecordVo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), BlfyInHospRecordVo.class);
        }

        @Override
        public BlfyInHospRecordVo[] newArray(int size) {
            return new BlfyInHospRecordVo[size];
        }
    };
}
