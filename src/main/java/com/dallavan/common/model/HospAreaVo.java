/*
 * Describes one place record, with location coordinates, contact and service text, and audit
 * timestamps, and moves it through an Android Parcel. writeToParcel and the Parcel constructor
 * handle the same fields in one shared order, each using the Parcel call for its Java type.
 * CREATOR lets the framework rebuild instances. distance, distances and mzlb sit at the end of
 * that order.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HospAreaVo implements Parcelable {
    public int id;
    public String code;
    public String pcode;
    public String title;
    public int kinds;
    public String address;
    /**
     * The coordinates are doubles and must be written and read with writeDouble and readDouble; an
     * int or string call in their place would misalign every later field.
     */
    public double longitude;
    public double latitude;
    public int rank;
    public String region;
    public String regionname;
    public String picurl;
    public String telephone;
    public String spell;
    public String fax;
    public String website;
    public String serverphone;
    public String serverpay;
    public String servercontent;
    public String serverman;
    public String servertime;
    public String traffic;
    public int servicetype;
    public int sources;
    public int flag;
    /**
     * createdate and lastmodifydate are longs kept as raw numbers; this class does no date
     * conversion.
     */
    public long createdate;
    public String createuser;
    /**
     * Unlike createuser, which is a String, this field is an int, so the two user fields use
     * different Parcel calls.
     */
    public int lastmodifyuser; //录入人员
    public long lastmodifydate; //最后更新时间
    public String introduce;

    /**
     * distance and distances are both plain Strings that this class neither formats nor computes.
     */
    public String distance; //距离
    public String distances; //距离
    public String mzlb;

    /**
     * Zero means no file descriptors are flagged in the parceled content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.code);
        parcel.writeString(this.pcode);
        parcel.writeString(this.title);
        parcel.writeInt(this.kinds);
        parcel.writeString(this.address);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.latitude);
        parcel.writeInt(this.rank);
        parcel.writeString(this.region);
        parcel.writeString(this.regionname);
        parcel.writeString(this.picurl);
        parcel.writeString(this.telephone);
        parcel.writeString(this.spell);
        parcel.writeString(this.fax);
        parcel.writeString(this.website);
        parcel.writeString(this.serverphone);
        parcel.writeString(this.serverpay);
        parcel.writeString(this.servercontent);
        parcel.writeString(this.serverman);
        parcel.writeString(this.servertime);
        parcel.writeString(this.traffic);
        parcel.writeInt(this.servicetype);
        parcel.writeInt(this.sources);
        parcel.writeInt(this.flag);
        parcel.writeLong(this.createdate);
        parcel.writeString(this.createuser);
        parcel.writeInt(this.lastmodifyuser);
        parcel.writeLong(this.lastmodifydate);
        parcel.writeString(this.introduce);
        parcel.writeString(this.distance);
        parcel.writeString(this.distances);
        parcel.writeString(this.mzlb);
    }

    public HospAreaVo() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them; reading fewer fields, or
     * reading them in another order, assigns values to the wrong fields and can run past the data
     * written.
     */
    protected HospAreaVo(Parcel parcel) {
        this.id = parcel.readInt();
        this.code = parcel.readString();
        this.pcode = parcel.readString();
        this.title = parcel.readString();
        this.kinds = parcel.readInt();
        this.address = parcel.readString();
        this.longitude = parcel.readDouble();
        this.latitude = parcel.readDouble();
        this.rank = parcel.readInt();
        this.region = parcel.readString();
        this.regionname = parcel.readString();
        this.picurl = parcel.readString();
        this.telephone = parcel.readString();
        this.spell = parcel.readString();
        this.fax = parcel.readString();
        this.website = parcel.readString();
        this.serverphone = parcel.readString();
        this.serverpay = parcel.readString();
        this.servercontent = parcel.readString();
        this.serverman = parcel.readString();
        this.servertime = parcel.readString();
        this.traffic = parcel.readString();
        this.servicetype = parcel.readInt();
        this.sources = parcel.readInt();
        this.flag = parcel.readInt();
        this.createdate = parcel.readLong();
        this.createuser = parcel.readString();
        this.lastmodifyuser = parcel.readInt();
        this.lastmodifydate = parcel.readLong();
        this.introduce = parcel.readString();
        this.distance = parcel.readString();
        this.distances = parcel.readString();
        this.mzlb = parcel.readString();
    }

    /**
     * The framework uses this, including for typed lists and arrays, to rebuild instances from a
     * Parcel.
     */
    public static final Creator<HospAreaVo> CREATOR = new Creator<HospAreaVo>() {
        @Override
        public HospAreaVo createFromParcel(Parcel source) {
            return new HospAreaVo(source);
        }

        @Override
        public HospAreaVo[] newArray(int size) {
            return new HospAreaVo[size];
        }
    };
}
