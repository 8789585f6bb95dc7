/*
 * Parcelable with no state. writeToParcel writes nothing and createFromParcel reads nothing, so
 * both sides agree on an empty parcel and each read yields a fresh instance.
 */
package com.dallavan.report.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 检查结果（列表接口中只占位，详情见CheckDeatilBean）
 */
public class CheckContentVo implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckContentVo> CREATOR = new Creator<CheckContentVo>() {
        @Override
        public CheckContentVo createFromParcel(Parcel in) {
            return new CheckContentVo();
        }

        @Override
        public CheckContentVo[] newArray(int size) {
            return new CheckContentVo[size];
        }
    };
}
