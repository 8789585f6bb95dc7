/*
 * Holds a patient's place in a hospital department queue, with queue numbers, average time per
 * patient and how many are waiting, and formats these for display. Two getters do arithmetic or
 * resource lookups; the rest concatenate fields. All sixteen fields, the two private ones
 * included, are parceled in one fixed order that the Parcel constructor repeats.
 */
package com.dallavan.queue.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.queue.R;

public class QueueVo implements Parcelable {

    public String hospitalName;
    public String departmentName;
    public String departmentLocation;
    public String doctorName;
    public String serialNumber;
    public String currentNumber;
    public int frontNumber;
    public double avgTime;
    public String expectTime;
    public int waitingNumber;
    public String patientName;
    public String queuesUpdateTime;
    public String patientMedicalCardNumber;
    public String patientMedicalCardType;
    /**
     * These two have no accessors here, yet writeToParcel and the Parcel constructor still carry
     * them.
     */
    private String patientCode;
    private String departmentCode;

    /**
     * Joins plainly, so department "A" and hospital "B" give "A(B)".
     */
    public String getDeptAndHospArea(){
        return departmentName + "(" + hospitalName + ")";
    }

    /**
     * Uses the same truncation as the patient name in CloudQueueVo and then adds the card number
     * in parentheses. For example, a six-character name with card "123" gives its first four
     * characters followed by "...(123)". An empty name gives "" without the card number.
     */
    public String getNameCardStr() {

        if (TextUtils.isEmpty(patientName)){
            return "";
        }
        if (patientName.length() > 5){
            return patientName.substring(0,4) + "...(" + patientMedicalCardNumber + ")";
        } else {
            return patientName + "(" + patientMedicalCardNumber + ")";
        }
    }

    /**
     * The prefix comes from a string resource, so a Context is needed to resolve it; the waiting
     * count is appended right after it.
     */
    public String getWaitNums(Context context) {
        return context.getString(R.string.queue_need_to_wait_num) + waitingNumber;
    }

    /**
     * Multiplies the average time by the number waiting and truncates toward zero. For example,
     * 2.5 × 3 = 7.5 gives "7", and zero waiting gives "0".
     */
    public String getWaitTime() {
        return (int)(avgTime * waitingNumber)+"";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ints and the double use their own Parcel calls, so the read side must use readInt and
     * readDouble at the same positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalName);
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.doctorName);
        dest.writeString(this.serialNumber);
        dest.writeString(this.currentNumber);
        dest.writeInt(this.frontNumber);
        dest.writeDouble(this.avgTime);
        dest.writeString(this.expectTime);
        dest.writeInt(this.waitingNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.queuesUpdateTime);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.patientCode);
        dest.writeString(this.departmentCode);
    }

    public QueueVo() {
    }

    protected QueueVo(Parcel in) {
        this.hospitalName = in.readString();
        this.departmentName = in.readString();
        this.departmentLocation = in.readString();
        this.doctorName = in.readString();
        this.serialNumber = in.readString();
        this.currentNumber = in.readString();
        this.frontNumber = in.readInt();
        this.avgTime = in.readDouble();
        this.expectTime = in.readString();
        this.waitingNumber = in.readInt();
        this.patientName = in.readString();
        this.queuesUpdateTime = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readString();
        this.patientCode = in.readString();
        this.departmentCode = in.readString();
    }

    public static final Parcelable.Creator<QueueVo> CREATOR = new Parcelable.Creator<QueueVo>() {
        @Override
        public QueueVo createFromParcel(Parcel source) {
            return new QueueVo(source);
        }

        @Override
        public QueueVo[] newArray(int size) {
            return new QueueVo[size];
        }
    };
}
