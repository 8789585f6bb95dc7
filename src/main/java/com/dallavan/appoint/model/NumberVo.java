/*
 * Describes one bookable time slot: how many numbers it has in total and how many are left, its
 * fee, its begin and end timestamps and its scheduling IDs. The time helpers format the stored
 * timestamps into "HH:mm" labels, and the slot dialog uses leftNumber to decide whether a slot can
 * be picked. The class parcels its ten fields in a fixed order.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class NumberVo implements Parcelable {
    public int totalNumber;
    public int recordStatus;
    public String serialNumber;
    /**
     * SelectHalfDayNumDialog treats 0 as full (muted colors, taps ignored); only values above 0
     * are selectable there.
     */
    public int leftNumber;
    public double regFee;
    public int numberStatus;
    public String beginTime;
    public String endTime;
    public String workId;
    public int timeFlag;

    /**
     * Formats both timestamps as "HH:mm" and joins them with a hyphen, e.g. times of 08:00:00 and
     * 08:30:00 give "08:00-08:30". It gives the same text as getBeginTime() + "-" + getEndTime().
     */
    public String getDiagnoseTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm") + "-" + DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getBeginTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getEndTime() {
        return DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    /**
     * Ints, strings and the double fee are written in declaration order, and the Parcel
     * constructor reads them back with matching types; reordering either side corrupts every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.recordStatus);
        dest.writeString(this.serialNumber);
        dest.writeInt(this.leftNumber);
        dest.writeDouble(this.regFee);
        dest.writeInt(this.numberStatus);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.workId);
        dest.writeInt(this.timeFlag);
    }

    public NumberVo() {
    }

    protected NumberVo(Parcel in) {
        this.totalNumber = in.readInt();
        this.recordStatus = in.readInt();
        this.serialNumber = in.readString();
        this.leftNumber = in.readInt();
        this.regFee = in.readDouble();
        this.numberStatus = in.readInt();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.workId = in.readString();
        this.timeFlag = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NumberVo> CREATOR = new Parcelable.Creator<NumberVo>() {
        @Override
        public NumberVo createFromParcel(Parcel source) {
            return new NumberVo(source);
        }

        @Override
        public NumberVo[] newArray(int size) {
            return new NumberVo[size];
        }
    };
}
