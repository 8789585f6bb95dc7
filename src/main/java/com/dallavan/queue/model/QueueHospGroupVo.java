/*
 * Groups a department's name and location with the list of queues it holds, and parcels them in a
 * fixed order. The queue list is written as a typed list and rebuilt through
 * QueueHospChildVo.CREATOR.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueueHospGroupVo implements Parcelable {

    public String departmentName;
    public String departmentLocation;
    public List<QueueHospChildVo> listQueues;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentName);
        dest.writeString(this.departmentLocation);
        // A null list is written as a marker and later read back as null, so readers must handle a
        // missing list.
        dest.writeTypedList(this.listQueues);
    }

    public QueueHospGroupVo() {
    }

    /**
     * Field order must match writeToParcel, or the strings and the list would be read from the
     * wrong positions.
     */
    protected QueueHospGroupVo(Parcel in) {
        this.departmentName = in.readString();
        this.departmentLocation = in.readString();
        this.listQueues = in.createTypedArrayList(QueueHospChildVo.CREATOR);
    }

    public static final Parcelable.Creator<QueueHospGroupVo> CREATOR = new Parcelable.Creator<QueueHospGroupVo>() {
        @Override
        public QueueHospGroupVo createFromParcel(Parcel source) {
            return new QueueHospGroupVo(source);
        }

        @Override
        public QueueHospGroupVo[] newArray(int size) {
            return new QueueHospGroupVo[size];
        }
    };
}
