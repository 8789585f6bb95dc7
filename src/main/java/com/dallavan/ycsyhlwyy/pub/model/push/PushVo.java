/*
 * Holds a push message's event type, inspect id, kinds, raw parameters text and type, and passes
 * them through a Parcel.
 */
package com.dallavan.ycsyhlwyy.pub.model.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushVo implements Parcelable {

    public String eventType;
    public String inspectId;
    public int kinds;
    public String parameters;
    public String type;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int kinds sits in the third slot among four strings; the Parcel constructor reads
        // the same slots, so kinds must stay third in both.
        parcel.writeString(this.eventType);
        parcel.writeString(this.inspectId);
        parcel.writeInt(this.kinds);
        parcel.writeString(this.parameters);
        parcel.writeString(this.type);
    }

    public PushVo() {
    }

    protected PushVo(Parcel in) {
        this.eventType = in.readString();
        this.inspectId = in.readString();
        this.kinds = in.readInt();
        this.parameters = in.readString();
        this.type = in.readString();
    }

    /**
     * The platform looks this static field up by name when unparceling, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<PushVo> CREATOR = new Creator<PushVo>() {
        @Override
        public PushVo createFromParcel(Parcel source) {
            return new PushVo(source);
        }

        @Override
        public PushVo[] newArray(int size) {
            return new PushVo[size];
        }
    };
}
