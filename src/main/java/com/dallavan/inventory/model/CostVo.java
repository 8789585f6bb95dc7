/*
 * Parcelable fee category holding its total and a list of CostDetailVo lines. isExpanded records
 * the UI's expand state and travels in the parcel along with the data.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 费用大类，下挂该类别的费用明细
 */
public class CostVo implements Parcelable {
    public String chargeName;              //费用类别名称
    public double amount;                  //类别合计金额
    public boolean isExpanded;             //是否展开
    public List<CostDetailVo> costList;    //费用明细

    public CostVo() {
    }

    protected CostVo(Parcel in) {
        chargeName = in.readString();
        amount = in.readDouble();
        // The boolean travels as one byte written by writeToParcel; any nonzero byte reads back as
        // true.
        isExpanded = in.readByte() != 0;
        // Rebuilds the list with CostDetailVo.CREATOR to match writeTypedList; a null list that
        // was written reads back as null.
        costList = in.createTypedArrayList(CostDetailVo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeName);
        dest.writeDouble(amount);
        dest.writeByte(isExpanded ? (byte) 1 : (byte) 0);
        dest.writeTypedList(costList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CostVo> CREATOR = new Creator<CostVo>() {
        @Override
        public CostVo createFromParcel(Parcel in) {
            return new CostVo(in);
        }

        @Override
        public CostVo[] newArray(int size) {
            return new CostVo[size];
        }
    };
}
