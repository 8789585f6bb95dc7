/*
 * Makes one month's consumption record Parcelable. writeToParcel writes the month and then the
 * item list, and the Parcel constructor, called through CREATOR, reads them back in that order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One month of account consumption: the month and its items.
 */
public class ConsumptionDetailVo implements Parcelable {

    /** 月份 */
    public String date;
    /** 消费明细 */
    public List<ConsumptionItemVo> consumptionItems;

    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        // Items must be Parcelable ConsumptionItemVo objects; a null list is written as null and
        // read back as null.
        dest.writeTypedList(this.consumptionItems);
    }

    public ConsumptionDetailVo() {
    }

    protected ConsumptionDetailVo(Parcel in) {
        // Reads must follow the write order exactly; swapping them corrupts both fields.
        this.date = in.readString();
        this.consumptionItems = in.createTypedArrayList(ConsumptionItemVo.CREATOR);
    }

    public static final Parcelable.Creator<ConsumptionDetailVo> CREATOR = new Parcelable.Creator<ConsumptionDetailVo>() {
        @Override
        public ConsumptionDetailVo createFromParcel(Parcel source) {
            return new ConsumptionDetailVo(source);
        }

        @Override
        public ConsumptionDetailVo[] newArray(int size) {
            return new ConsumptionDetailVo[size];
        }
    };
}
