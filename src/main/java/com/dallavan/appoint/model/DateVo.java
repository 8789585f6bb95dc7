/*
 * Represents one day in a schedule strip: its date string, its weekday values and the morning,
 * afternoon and night schedules, plus a front-end selection flag. The helpers cut the stored date
 * and weekday strings into short labels for display. Instances parcel in a fixed order that the
 * Parcel constructor and writeToParcel must share.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.model.SchedulesVo;

public class DateVo implements Parcelable {
    public String date;
    public int week;
    public String weekOfDay;

    public SchedulesVo morningSchedules; //上午排班
    public SchedulesVo afternoonSchedules; //下午排班
    public SchedulesVo nightSchedules; //晚上排班

    public boolean isSelected; //前端选中

    /**
     * Reads in the same order writeToParcel writes: the date, week and weekOfDay, then isSelected
     * as a byte, then the three schedules in morning, afternoon, night order. Each schedule is
     * loaded with SchedulesVo's class loader.
     */
    protected DateVo(Parcel in) {
        this.date = in.readString();
        this.week = in.readInt();
        this.weekOfDay = in.readString();
        this.isSelected = in.readByte() != 0;
        this.morningSchedules = in.readParcelable(SchedulesVo.class.getClassLoader());
        this.afternoonSchedules = in.readParcelable(SchedulesVo.class.getClassLoader());
        this.nightSchedules = in.readParcelable(SchedulesVo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeInt(this.week);
        dest.writeString(this.weekOfDay);
        // The boolean is stored as 1 or 0 because it is read back by comparing the byte with 0, so
        // the selection survives a round trip.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.morningSchedules, flags);
        dest.writeParcelable(this.afternoonSchedules, flags);
        dest.writeParcelable(this.nightSchedules, flags);
    }

    /**
     * Returns the text after the last hyphen, e.g. "AAAA-BB-CC" gives "CC"; date must be non-null.
     */
    public String getDay() {
        return date.substring(date.lastIndexOf("-") + 1);
    }

    /**
     * Swaps hyphens for dots and drops the first five characters, so a yyyy-MM-dd value becomes
     * "MM.dd".
     */
    public String getMonthDay() {
        return date.replaceAll("-", ".").substring(5);
    }

    /**
     * A null weekOfDay gives "" and exactly "今日" is returned whole. Any other value is cut to its
     * last character, so it must be non-empty.
     */
    public String getWeek() {
        return weekOfDay != null ? weekOfDay.equals("今日") ? weekOfDay : weekOfDay.substring(weekOfDay.length() - 1) : "";
    }

    public DateVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DateVo> CREATOR = new Creator<DateVo>() {
        @Override
        public DateVo createFromParcel(Parcel source) {
            return new DateVo(source);
        }

        @Override
        public DateVo[] newArray(int size) {
            return new DateVo[size];
        }
    };
}
