/*
 * Carries an unread-message flag and a tab index as a Parcelable, with writeToParcel and the
 * Parcel constructor using the same field order.
 */
package com.dallavan.ycsyhlwyy.pub.model.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class MsgEventVo implements Parcelable {
    public boolean hasUnReadMsg;
    public int tabIndex;

    public MsgEventVo(boolean hasUnReadMsg, int tabIndex) {
        this.hasUnReadMsg = hasUnReadMsg;
        this.tabIndex = tabIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flag is stored as one byte, 1 for true and 0 for false, and the int follows it.
        parcel.writeByte(this.hasUnReadMsg ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.tabIndex);
    }

    public MsgEventVo() {
    }

    protected MsgEventVo(Parcel in) {
        // Any nonzero byte reads as true, so the 1 written above becomes true and 0 becomes false.
        this.hasUnReadMsg = in.readByte() != 0;
        this.tabIndex = in.readInt();
    }

    public static final Creator<MsgEventVo> CREATOR = new Creator<MsgEventVo>() {
        @Override
        public MsgEventVo createFromParcel(Parcel source) {
            return new MsgEventVo(source);
        }

        @Override
        public MsgEventVo[] newArray(int size) {
            return new MsgEventVo[size];
        }
    };
}
