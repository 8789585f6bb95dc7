/*
 * Carries one person's record, with its list of HisCardVo entries, across Android Parcel
 * boundaries such as Intent extras or saved state. writeToParcel and the Parcel constructor handle
 * the same fields in the same order, and CREATOR is what the framework calls to rebuild an
 * instance. Fields are public and mutable, so callers fill them directly after using the no-arg
 * constructor.
 */
package com.dallavan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class H5CachedFamilyVo implements Parcelable {
    public int activated;
    public String birthdate;
    public String cardtype;
    public String certificationValidityPeriod;
    public List<HisCardVo> hisBusCardList;
    public int id;
    public String idcard;
    public String mobile;
    public int patientBusCardBalance;
    public String patientcode;
    public String patientcodeNumber;
    public String realname;
    public String relation;
    public int sexcode;
    public int uid;

    public H5CachedFamilyVo() {
    }

    /**
     * Reads must mirror writeToParcel exactly, because a Parcel holds no field names; inserting or
     * reordering a single read shifts every later value into the wrong field.
     */
    protected H5CachedFamilyVo(Parcel in) {
        activated = in.readInt();
        birthdate = in.readString();
        cardtype = in.readString();
        certificationValidityPeriod = in.readString();
        // Each element is rebuilt through HisCardVo.CREATOR; a null list written by writeTypedList
        // comes back as null, not as an empty list.
        hisBusCardList = in.createTypedArrayList(HisCardVo.CREATOR);
        id = in.readInt();
        idcard = in.readString();
        mobile = in.readString();
        patientBusCardBalance = in.readInt();
        patientcode = in.readString();
        patientcodeNumber = in.readString();
        realname = in.readString();
        relation = in.readString();
        sexcode = in.readInt();
        uid = in.readInt();
    }

    public static final Creator<H5CachedFamilyVo> CREATOR = new Creator<H5CachedFamilyVo>() {
        @Override
        public H5CachedFamilyVo createFromParcel(Parcel in) {
            return new H5CachedFamilyVo(in);
        }

        @Override
        public H5CachedFamilyVo[] newArray(int size) {
            return new H5CachedFamilyVo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(activated);
        dest.writeString(birthdate);
        dest.writeString(cardtype);
        dest.writeString(certificationValidityPeriod);
        // Any field added to this method needs a matching read at the same position in the Parcel
        // constructor.
        dest.writeTypedList(hisBusCardList);
        dest.writeInt(id);
        dest.writeString(idcard);
        dest.writeString(mobile);
        dest.writeInt(patientBusCardBalance);
        dest.writeString(patientcode);
        dest.writeString(patientcodeNumber);
        dest.writeString(realname);
        dest.writeString(relation);
        dest.writeInt(sexcode);
        dest.writeInt(uid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
