/*
 * Represents one schedule slot and turns its raw timeFlag and sourceState codes into booleans,
 * display text and a color resource id for the UI. The Parcel constructor and writeToParcel share
 * one field order that differs from the declaration order, and CREATOR lets the framework rebuild
 * instances.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.common.R;
import com.dallavan.common.util.StringUtil;

public class SchedulesVo implements Parcelable {
    public String scheduleDate; //日期
    public int timeFlag; //	1(am),2(pm),3(night)
    public String sourceState; //源标识 1:预约 2:约满 3:停诊 4:结束
    public int totalNumber; //总号个数
    public int leftNumber; //剩余个数
    public String visitAddress; //出诊地址
    public String workId; //排班ID

    public boolean isMorning() {
        return timeFlag == 1;
    }

    public boolean isAfternoon() {
        return timeFlag == 2;
    }

    public boolean isNight() {
        return timeFlag == 3;
    }

    /**
     * This check is null-safe: a null sourceState gives false here and in hasNum. States "2" and
     * "4" count as neither stopped nor having numbers.
     */
    public boolean isStop() {
        return sourceState != null && sourceState.equals("3");
    }

    public boolean hasNum() {
        return sourceState != null && sourceState.equals("1");
    }

    /**
     * Any leftNumber of 0 or below takes the second branch. With leftNumber 5 and totalNumber 20,
     * the pieces "余", 5, "/总" and 20 are passed to StringUtil.appendIncludeSpaceObj to be joined.
     */
    public String getNumberStatus() {
        if (leftNumber > 0) {
            return StringUtil.appendIncludeSpaceObj("余", leftNumber, "/总", totalNumber);
        } else
            return StringUtil.appendIncludeSpaceObj("约满/总", totalNumber);
    }

    public String getStatusStr() {
        if (sourceState != null) {
            switch (sourceState) {
                case "1":
                    return "预约";
                case "2":
                    return "约满";
                case "3":
                    return "停诊";
                case "4":
                    return "结束";
            }
        }
        // A null state or any unlisted code yields an empty string, never null.
        return "";

    }

    /**
     * Returns an R.color resource id, which callers must resolve to an actual color before use.
     */
    public int getStatusStrColor() {
        if (sourceState != null) {
            switch (sourceState) {
                case "1":
                    return R.color.main;
                case "2":
                    return R.color.text_tips;
                case "3":
                    return R.color.deep_orange;
                case "4":
                    return R.color.text_tips;
            }
        }
        // Null or unknown states fall back to the same color as state "1".
        return R.color.main;
    }

    public SchedulesVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheduleDate);
        dest.writeInt(this.timeFlag);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.leftNumber);
        dest.writeString(this.visitAddress);
        dest.writeString(this.workId);
        // sourceState is written last, after workId, and the constructor also reads it last; keep
        // both methods in step if fields change.
        dest.writeString(this.sourceState);
    }

    protected SchedulesVo(Parcel in) {
        this.scheduleDate = in.readString();
        this.timeFlag = in.readInt();
        this.totalNumber = in.readInt();
        this.leftNumber = in.readInt();
        this.visitAddress = in.readString();
        this.workId = in.readString();
        this.sourceState = in.readString();
    }

    public static final Creator<SchedulesVo> CREATOR = new Creator<SchedulesVo>() {
        @Override
        public SchedulesVo createFromParcel(Parcel source) {
            return new SchedulesVo(source);
        }

        @Override
        public SchedulesVo[] newArray(int size) {
            return new SchedulesVo[size];
        }
    };
}
