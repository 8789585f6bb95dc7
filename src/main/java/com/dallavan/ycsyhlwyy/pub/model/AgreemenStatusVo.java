/*
 * Carries an agreement status record of three strings and moves it between Android components as a
 * Parcelable; writeToParcel writes versionNo, authorizationFlag and code in that order, and the
 * Parcel constructor reads them back in the same order, so the two must be edited together.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AgreemenStatusVo implements Parcelable {
    public String versionNo;//版本号
    /**
     * Holds true or false as text, not as a boolean.
     */
    public String authorizationFlag;//是否同意更新 true 同意所有服务协议  false 拒绝其中一个或多个协议
    public String code;//状态

    public AgreemenStatusVo() {
    }

    protected AgreemenStatusVo(Parcel in) {
        versionNo = in.readString();
        authorizationFlag = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(versionNo);
        dest.writeString(authorizationFlag);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AgreemenStatusVo> CREATOR = new Creator<AgreemenStatusVo>() {
        @Override
        public AgreemenStatusVo createFromParcel(Parcel in) {
            return new AgreemenStatusVo(in);
        }

        @Override
        public AgreemenStatusVo[] newArray(int size) {
            return new AgreemenStatusVo[size];
        }
    };
}
