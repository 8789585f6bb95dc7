/*
 * Holds one medication reminder and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the twelve fields in the same order, with times
 * as the only int, so adding or reordering a field means editing both in step.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicalReminderVo implements Parcelable {
    public String reminderId;//服药提醒id
    /**
     * A string here, while CollectedDoctorsVo keeps userId as an int.
     */
    public String userId; //用户id
    /**
     * Defaults to 0 in an object made by the no-argument constructor.
     */
    public int times;//用药次数（次）
    public String fid;//预约挂号单据id
    public String userName;//用户名称
    public String drugId;//药品ID
    public String drugName;//药品名称
    public String useMethod;//用法（次）
    public String dosage;//用量
    public String takeWay;//用法疗程用法
    public String dose;//服药剂量
    /**
     * Stored as text; nothing here checks the format.
     */
    public String reminderTime;//提醒时间，格式HH:mm

    public MedicalReminderVo() {
    }

    protected MedicalReminderVo(Parcel in) {
        reminderId = in.readString();
        userId = in.readString();
        // readInt must line up with writeInt at the same position, or every later string is read
        // from the wrong place.
        times = in.readInt();
        fid = in.readString();
        userName = in.readString();
        drugId = in.readString();
        drugName = in.readString();
        useMethod = in.readString();
        dosage = in.readString();
        takeWay = in.readString();
        dose = in.readString();
        reminderTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reminderId);
        dest.writeString(userId);
        dest.writeInt(times);
        dest.writeString(fid);
        dest.writeString(userName);
        dest.writeString(drugId);
        dest.writeString(drugName);
        dest.writeString(useMethod);
        dest.writeString(dosage);
        dest.writeString(takeWay);
        dest.writeString(dose);
        dest.writeString(reminderTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MedicalReminderVo> CREATOR = new Creator<MedicalReminderVo>() {
        @Override
        public MedicalReminderVo createFromParcel(Parcel in) {
            return new MedicalReminderVo(in);
        }

        @Override
        public MedicalReminderVo[] newArray(int size) {
            return new MedicalReminderVo[size];
        }
    };
}
