/*
 * Wraps a group record, a child record and an isParent flag for one row of a grouped hospital
 * queue list. It is parceled so it can be handed between components. Both nested records travel as
 * Parcelables, written and read in the same order: group, child, then the flag.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueHospAdapterVo implements Parcelable{
    public QueueHospGroupVo groupVo;
    public QueueHospChildVo childVo;
    public boolean isParent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.groupVo, flags);
        dest.writeParcelable(this.childVo, flags);
        dest.writeByte(this.isParent ? (byte) 1 : (byte) 0);
    }

    public QueueHospAdapterVo() {
    }

    protected QueueHospAdapterVo(Parcel in) {
        // Each nested record is read with its own class loader so its CREATOR can be found; the
        // order must match writeToParcel.
        this.groupVo = in.readParcelable(QueueHospGroupVo.class.getClassLoader());
        this.childVo = in.readParcelable(QueueHospChildVo.class.getClassLoader());
        this.isParent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QueueHospAdapterVo> CREATOR = new Parcelable.Creator<QueueHospAdapterVo>() {
        @Override
        public QueueHospAdapterVo createFromParcel(Parcel source) {
            return new QueueHospAdapterVo(source);
        }

        @Override
        public QueueHospAdapterVo[] newArray(int size) {
            return new QueueHospAdapterVo[size];
        }
    };
}
