/*
 * Holds one configuration entry made of String fields (a key, value, unit and remark, plus module
 * and hospital identifiers) and moves it through a Parcel. writeToParcel and the Parcel
 * constructor use the same eight-field order, and CREATOR rebuilds instances for the framework.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemConfigVo implements Parcelable {
    public String parameterRemake;
    public String moduleName;
    public String hospitalName;
    public String parameterValue;
    public String moduleId;
    public String hospitalCode;
    public String parameterUnit;
    public String parameterKey;

    /**
     * Each read must match the write at the same position. Because every field is a String, a
     * reordering would not fail; it would silently swap values between fields.
     */
    protected SystemConfigVo(Parcel in) {
        parameterRemake = in.readString();
        moduleName = in.readString();
        hospitalName = in.readString();
        parameterValue = in.readString();
        moduleId = in.readString();
        hospitalCode = in.readString();
        parameterUnit = in.readString();
        parameterKey = in.readString();
    }

    public static final Creator<SystemConfigVo> CREATOR = new Creator<SystemConfigVo>() {
        @Override
        public SystemConfigVo createFromParcel(Parcel in) {
            return new SystemConfigVo(in);
        }

        @Override
        public SystemConfigVo[] newArray(int size) {
            return new SystemConfigVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parameterRemake);
        dest.writeString(moduleName);
        dest.writeString(hospitalName);
        dest.writeString(parameterValue);
        dest.writeString(moduleId);
        dest.writeString(hospitalCode);
        dest.writeString(parameterUnit);
        dest.writeString(parameterKey);
    }

    public SystemConfigVo() {
    }
}
