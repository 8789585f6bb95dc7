/*
 * Parcelable model of one operation record: all fields are public, status is an int and the rest
 * are strings. The Parcel constructor and writeToParcel move the fields in one fixed order, and
 * CREATOR lets Android rebuild single instances and arrays.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手术
 */
public class OperationVo implements Parcelable {
    public int status; // 11 已完成（历史）
    public String operationId; // 手术id
    public String statusStr; // 状态
    public String operationName;
    public String operativeTime; // 手术时间 yyyy-MM-dd HH:mm:ss
    public String operatingRoom; // 手术间
    public String operativePlace; // 手术地点
    public String departmentName;
    public String tableNumber; // 台次
    public String anestheticMethods; // 麻醉方式
    public String surgeon; // 主刀医生
    public String anesthesiologist;
    public String nurse;
    public String considerations; // 注意事项

    public OperationVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, status first. Adding or moving
     * a field needs the same change in both places, or every later field receives a shifted value.
     */
    protected OperationVo(Parcel in) {
        status = in.readInt();
        operationId = in.readString();
        statusStr = in.readString();
        operationName = in.readString();
        operativeTime = in.readString();
        operatingRoom = in.readString();
        operativePlace = in.readString();
        departmentName = in.readString();
        tableNumber = in.readString();
        anestheticMethods = in.readString();
        surgeon = in.readString();
        anesthesiologist = in.readString();
        nurse = in.readString();
        considerations = in.readString();
    }

    /**
     * This write order is the contract with the Parcel constructor. Strings may be null, and
     * Parcel stores them and restores them as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(operationId);
        dest.writeString(statusStr);
        dest.writeString(operationName);
        dest.writeString(operativeTime);
        dest.writeString(operatingRoom);
        dest.writeString(operativePlace);
        dest.writeString(departmentName);
        dest.writeString(tableNumber);
        dest.writeString(anestheticMethods);
        dest.writeString(surgeon);
        dest.writeString(anesthesiologist);
        dest.writeString(nurse);
        dest.writeString(considerations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static field with this name; Android uses it to recreate objects from
     * a Parcel and to allocate typed arrays.
     */
    public static final Creator<OperationVo> CREATOR = new Creator<OperationVo>() {
        @Override
        public OperationVo createFromParcel(Parcel in) {
            return new OperationVo(in);
        }

        @Override
        public OperationVo[] newArray(int size) {
            return new OperationVo[size];
        }
    };
}
