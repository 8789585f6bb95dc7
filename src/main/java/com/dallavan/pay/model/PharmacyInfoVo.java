/*
 * Holds one pharmacy's address, coordinates, name, phone and remark, and carries them through an
 * Android Parcel as seven strings.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PharmacyInfoVo implements Parcelable {

  /**
   * address : 测试地址3
   * remark :
   * pharmacyId : 1313113
   * longitude :
   * pharmacyName : 测试药房名3
   * telephone :
   */

  public String address;
  /**
   * latitude is absent from the sample above but is still parcelled, second in order after
   * address. Both coordinates are strings, so callers must parse them before any numeric use.
   */
  public String latitude;
  public String remark;
  public String pharmacyId;
  public String longitude;
  public String pharmacyName;
  public String telephone;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor line for line, since the strings in a
    // Parcel carry no field names.
    dest.writeString(this.address);
    dest.writeString(this.latitude);
    dest.writeString(this.remark);
    dest.writeString(this.pharmacyId);
    dest.writeString(this.longitude);
    dest.writeString(this.pharmacyName);
    dest.writeString(this.telephone);
  }

  public PharmacyInfoVo() {
  }

  protected PharmacyInfoVo(Parcel in) {
    this.address = in.readString();
    this.latitude = in.readString();
    this.remark = in.readString();
    this.pharmacyId = in.readString();
    this.longitude = in.readString();
    this.pharmacyName = in.readString();
    this.telephone = in.readString();
  }

  public static final Parcelable.Creator<PharmacyInfoVo> CREATOR =
      new Parcelable.Creator<PharmacyInfoVo>() {
        @Override
        public PharmacyInfoVo createFromParcel(Parcel source) {
          return new PharmacyInfoVo(source);
        }

        @Override
        public PharmacyInfoVo[] newArray(int size) {
          return new PharmacyInfoVo[size];
        }
      };
}
