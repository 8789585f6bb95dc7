/*
 * Groups a remark, a text of matters needing attention and a list of PharmacyInfoVo entries, and
 * parcels them as two strings followed by the typed list.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PharmacyVo implements Parcelable {

  /**
   * remark : 号需要转换成国美，需要转换成国美，需要转换成国美诶，国美需要国美
   * mattersNeedingAttention :
   * pharmacyInfoList : [{"address":"测试地址3","remark":"","pharmacyId":"1313113","longitude":"","pharmacyName":"测试药房名3","telephone":""},{"address":"测试地址2","remark":"","pharmacyId":"131","longitude":"","pharmacyName":"测试药房名","telephone":""}]
   */

  public String remark;
  public String mattersNeedingAttention;
  public List<PharmacyInfoVo> pharmacyInfoList;

  public PharmacyVo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.remark);
    dest.writeString(this.mattersNeedingAttention);
    // Each element is written through its own writeToParcel, and the constructor below rebuilds
    // them with PharmacyInfoVo.CREATOR. Any change to PharmacyInfoVo's field order must therefore
    // be made in both of its methods, and a null list comes back as null, not empty.
    dest.writeTypedList(this.pharmacyInfoList);
  }

  protected PharmacyVo(Parcel in) {
    this.remark = in.readString();
    this.mattersNeedingAttention = in.readString();
    this.pharmacyInfoList = in.createTypedArrayList(PharmacyInfoVo.CREATOR);
  }

  public static final Creator<PharmacyVo> CREATOR = new Creator<PharmacyVo>() {
    @Override
    public PharmacyVo createFromParcel(Parcel source) {
      return new PharmacyVo(source);
    }

    @Override
    public PharmacyVo[] newArray(int size) {
      return new PharmacyVo[size];
    }
  };
}
