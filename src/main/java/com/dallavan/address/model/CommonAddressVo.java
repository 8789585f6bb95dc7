/*
 * Holds one region entry: an id, a title, pid, a sort value, a level and two code strings. It is
 * Parcelable so it can be passed between Android components.
 */
package com.dallavan.address.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonAddressVo implements Parcelable {
    public int id;
    public String title;
    public int pid;
    public int sort;
    public int level;
    public String longcode;
    public String code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them; the two must
        // change together.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.pid);
        dest.writeInt(this.sort);
        dest.writeInt(this.level);
        dest.writeString(this.longcode);
        dest.writeString(this.code);
    }

    public CommonAddressVo() {
    }

    protected CommonAddressVo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.pid = in.readInt();
        this.sort = in.readInt();
        this.level = in.readInt();
        this.longcode = in.readString();
        this.code = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<CommonAddressVo> CREATOR = new Creator<CommonAddressVo>() {
        @Override
        public CommonAddressVo createFromParcel(Parcel source) {
            return new CommonAddressVo(source);
        }

        @Override
        public CommonAddressVo[] newArray(int size) {
            return new CommonAddressVo[size];
        }
    };
}
