/*
 * Holds one line of a to-pay bill (fee, name, number, unit, remark and specification), parcelled
 * as a double followed by six strings.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.util.StringUtil;

/**
 * @desp 待缴费（病历缴费业务） - 明细 （药品、处置、检查、检验）
 */
public class ToPayDetailItemVo implements Parcelable {

  /**
   * fee : 12
   * unit : 3
   * itemName : test
   * recipeNumber : 12
   * itemRemark :
   * itemNumber : 12
   * specifications : 怒怒怒
   */

  public double fee;
  public String unit;
  public String itemName;
  public String recipeNumber;
  public String itemRemark;
  public String itemNumber;
  public String specifications;

  public ToPayDetailItemVo() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Returns StringUtil.appendStr applied to itemNumber and then unit instead of the raw field.
   * Code that calls this getter and code that reads the public field may therefore see different
   * values.
   */
  public String getItemNumber() {
    return StringUtil.appendStr(itemNumber, unit);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // fee goes first as a double, so the constructor must call readDouble first, or every later
    // string read shifts.
    dest.writeDouble(this.fee);
    dest.writeString(this.unit);
    dest.writeString(this.itemName);
    dest.writeString(this.recipeNumber);
    dest.writeString(this.itemRemark);
    dest.writeString(this.itemNumber);
    dest.writeString(this.specifications);
  }

  protected ToPayDetailItemVo(Parcel in) {
    this.fee = in.readDouble();
    this.unit = in.readString();
    this.itemName = in.readString();
    this.recipeNumber = in.readString();
    this.itemRemark = in.readString();
    this.itemNumber = in.readString();
    this.specifications = in.readString();
  }

  public static final Creator<ToPayDetailItemVo> CREATOR = new Creator<ToPayDetailItemVo>() {
    @Override
    public ToPayDetailItemVo createFromParcel(Parcel source) {
      return new ToPayDetailItemVo(source);
    }

    @Override
    public ToPayDetailItemVo[] newArray(int size) {
      return new ToPayDetailItemVo[size];
    }
  };
}
