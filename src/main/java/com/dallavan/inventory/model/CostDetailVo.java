/*
 * Parcelable fee line item that can be passed between Android components. The parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, and getNumber builds the
 * price-times-quantity display text.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.util.SpannableUtil;

/**
 * 费用明细
 */
public class CostDetailVo implements Parcelable {
    public String costName;          //项目名称
    public double costUnitPrice;     //单价
    public String costQuantity;      //数量
    public String costUnit;          //单位
    public double costSubtotal;      //小计

    /**
     * 单价*数量单位，例如 ¥50.00*1天
     */
    public String getNumber() {
        // A null costUnit is dropped, while a null costQuantity appears as the text "null" through
        // string concatenation.
        return SpannableUtil.formatToRMBStr(costUnitPrice) + "*" + costQuantity + (costUnit == null ? "" : costUnit);
    }

    public CostDetailVo() {
    }

    /**
     * Must read the same sequence writeToParcel writes: string, double, string, string, double.
     * Reordering either side corrupts every field after the change.
     */
    protected CostDetailVo(Parcel in) {
        costName = in.readString();
        costUnitPrice = in.readDouble();
        costQuantity = in.readString();
        costUnit = in.readString();
        costSubtotal = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(costName);
        dest.writeDouble(costUnitPrice);
        dest.writeString(costQuantity);
        dest.writeString(costUnit);
        dest.writeDouble(costSubtotal);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a parcel; CostVo also passes it in to rebuild
     * its typed list.
     */
    public static final Creator<CostDetailVo> CREATOR = new Creator<CostDetailVo>() {
        @Override
        public CostDetailVo createFromParcel(Parcel in) {
            return new CostDetailVo(in);
        }

        @Override
        public CostDetailVo[] newArray(int size) {
            return new CostDetailVo[size];
        }
    };
}
