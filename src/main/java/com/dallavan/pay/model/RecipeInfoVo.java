/*
 * Carries a delivery choice: the drugs in a recipe and how they are to be received, both parcelled
 * so they can travel in an Intent or Bundle. The nested DrugDetailVo is itself Parcelable.
 * RecipeInfoVo's Parcel constructor rebuilds the details list through DrugDetailVo.CREATOR before
 * reading receiveType, matching the order writeToParcel uses.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 配送选择实体
 */

public class RecipeInfoVo implements Parcelable {

  public List<DrugDetailVo> details;
  public String receiveType;// 领取类型 （1：取药，2：配送）

  public RecipeInfoVo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.details);
    dest.writeString(this.receiveType);
  }

  protected RecipeInfoVo(Parcel in) {
    this.details = in.createTypedArrayList(DrugDetailVo.CREATOR);
    this.receiveType = in.readString();
  }

  public static final Creator<RecipeInfoVo> CREATOR = new Creator<RecipeInfoVo>() {
    @Override
    public RecipeInfoVo createFromParcel(Parcel source) {
      return new RecipeInfoVo(source);
    }

    @Override
    public RecipeInfoVo[] newArray(int size) {
      return new RecipeInfoVo[size];
    }
  };

  /**
   * Static nested, so it can be created and parcelled without a RecipeInfoVo. qty is kept as a
   * string, so any arithmetic on quantities needs parsing first.
   */
  public static class DrugDetailVo implements Parcelable {
    /**
     * drugCode : XM1S15090020ABU
     * drugName : 葡萄糖氯化钠(溶媒结晶)注射液(塑瓶)
     * drugType : 0
     * qty : 1
     * qtyUnit : 瓶
     */

    public String drugCode;
    public String drugName;
    public String drugType;
    public String qty;
    public String qtyUnit;

    public DrugDetailVo() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // The constructor below must read these five strings back in this same order.
      dest.writeString(this.drugCode);
      dest.writeString(this.drugName);
      dest.writeString(this.drugType);
      dest.writeString(this.qty);
      dest.writeString(this.qtyUnit);
    }

    protected DrugDetailVo(Parcel in) {
      this.drugCode = in.readString();
      this.drugName = in.readString();
      this.drugType = in.readString();
      this.qty = in.readString();
      this.qtyUnit = in.readString();
    }

    public static final Parcelable.Creator<DrugDetailVo> CREATOR =
        new Parcelable.Creator<DrugDetailVo>() {
          @Override
          public DrugDetailVo createFromParcel(Parcel source) {
            return new DrugDetailVo(source);
          }

          @Override
          public DrugDetailVo[] newArray(int size) {
            return new DrugDetailVo[size];
          }
        };
  }
}
