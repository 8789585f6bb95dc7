/*
 * Describes one queue inside a hospital department: its name, current number, doctor type and
 * whether it is the last entry. It is parceled with a fixed field order shared by writeToParcel
 * and the Parcel constructor, and QueueHospGroupVo carries a list of these records.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueHospChildVo implements Parcelable {
    public int doctorType;
    public String queueName;
    public String currentNumber;
    public boolean isLastOne;

    /**
     * Only doctorType 1 counts as specialist; 0 and every other value give false.
     */
    public boolean isSpecialist() {
        return doctorType == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.doctorType);
        dest.writeString(this.queueName);
        dest.writeString(this.currentNumber);
        dest.writeByte(this.isLastOne ? (byte) 1 : (byte) 0);
    }

    public QueueHospChildVo() {
    }

    /**
     * Reads in the same order writeToParcel writes, and isLastOne comes back from one byte where
     * nonzero means true.
     */
    protected QueueHospChildVo(Parcel in) {
        this.doctorType = in.readInt();
        this.queueName = in.readString();
        this.currentNumber = in.readString();
        this.isLastOne = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QueueHospChildVo> CREATOR = new Parcelable.Creator<QueueHospChildVo>() {
        @Override
        public QueueHospChildVo createFromParcel(Parcel source) {
            return new QueueHospChildVo(source);
        }

        @Override
        public QueueHospChildVo[] newArray(int size) {
            return new QueueHospChildVo[size];
        }
    };
}
