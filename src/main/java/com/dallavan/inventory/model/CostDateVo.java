/*
 * Holds one billing date's total and its list of cost categories, and lets Android carry them
 * across component boundaries as a Parcel. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them (date string, total, typed list, then the flag as a byte).
 * CREATOR is what Android calls to rebuild instances from that stream.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CostDateVo implements Parcelable {
    public String costDate;                //出账日期
    public double totalCost;               //日期下的总出账费用
    public List<CostVo> mainCostList;      //费用大类信息
    public boolean isExpanded;             //是否展开，默认不展开

    public CostDateVo(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.costDate);
        dest.writeDouble(this.totalCost);
        dest.writeTypedList(this.mainCostList);
        // A Parcel has no boolean slot here, so the flag is stored as 1 or 0. The reader turns any
        // nonzero byte back into true.
        dest.writeByte(this.isExpanded ? (byte) 1 : (byte) 0);
    }

    protected CostDateVo(Parcel in) {
        this.costDate = in.readString();
        this.totalCost = in.readDouble();
        // Pairs with writeTypedList and relies on CostVo.CREATOR to rebuild each element of the
        // list.
        this.mainCostList = in.createTypedArrayList(CostVo.CREATOR);
        this.isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CostDateVo> CREATOR = new Parcelable.Creator<CostDateVo>() {
        @Override
        public CostDateVo createFromParcel(Parcel source) {
            return new CostDateVo(source);
        }

        @Override
        public CostDateVo[] newArray(int size) {
            return new CostDateVo[size];
        }
    };
}
