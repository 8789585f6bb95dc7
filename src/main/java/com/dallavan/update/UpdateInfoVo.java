/*
 * Carries the details of an available update, which are its description, version number, download
 * address and an update type where 2 marks a forced update, and can be passed between Android
 * components as a Parcelable.
 */
package com.dallavan.update;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfoVo implements Parcelable{
  public int type;//2强制更新
  public String des;//版本描述
  public int appversion;//版本号
  public String appurl;//版本更新的地址

  public boolean isForceUpdate() {
    return type == 2;
  }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as des, appversion, type, appurl; the Parcel constructor must read
        // them in this same order or values land in the wrong fields.
        dest.writeString(this.des);
        dest.writeInt(this.appversion);
        dest.writeInt(this.type);
        dest.writeString(this.appurl);
    }

    public UpdateInfoVo() {
    }

    protected UpdateInfoVo(Parcel in) {
        this.des = in.readString();
        this.appversion = in.readInt();
        this.type = in.readInt();
        this.appurl = in.readString();
    }

    public static final Parcelable.Creator<UpdateInfoVo> CREATOR = new Parcelable.Creator<UpdateInfoVo>() {
        @Override
        public UpdateInfoVo createFromParcel(Parcel source) {
            return new UpdateInfoVo(source);
        }

        @Override
        public UpdateInfoVo[] newArray(int size) {
            return new UpdateInfoVo[size];
        }
    };
}
