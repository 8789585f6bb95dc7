/*
 * Holds one consignee address: the recipient's name and phone, the province, city and county names
 * with their IDs, and the street detail. Two helpers join the region names into display strings,
 * and isDefaultAddress turns the int flag into a boolean. The class is Parcelable so it can travel
 * in an Intent or Bundle, and writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.dallavan.address.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressVo implements Parcelable {
    public int id;
    public int uid;
    public String consigneeName;
    public String consigneePhone;
    public String province;
    public String city;
    public String county;
    public String provinceId;
    public String cityId;
    public String countyId;
    public String detailedAddress;
    /**
     * Only the value 1 counts as the default address (see isDefaultAddress); any other value means
     * not default.
     */
    public int isDefault;
    public boolean isEditing;//记录地址编辑状态的标志
    public boolean isSelected;//记录被选中状态的标志

    /**
     * Joins the names with no separator: province "A", city "B" and county "C" give "ABC". A null
     * part appears as the text "null" because of Java string concatenation.
     */
    public String getProvinceCityAreaStr() {
        return province + city + county;
    }

    /**
     * Same joined region string with detailedAddress appended, again with no separator.
     */
    public String getAddress() {
        return province + city + county + detailedAddress;
    }

    public boolean isDefaultAddress() {
        return isDefault == 1;
    }

    public AddressVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the exact order the Parcel constructor reads back; a new field
        // must go in the same position in both.
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.consigneeName);
        dest.writeString(this.consigneePhone);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.county);
        dest.writeString(this.provinceId);
        dest.writeString(this.cityId);
        dest.writeString(this.countyId);
        dest.writeString(this.detailedAddress);
        dest.writeInt(this.isDefault);
        // Each boolean is written as a byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isEditing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected AddressVo(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.consigneeName = in.readString();
        this.consigneePhone = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.county = in.readString();
        this.provinceId = in.readString();
        this.cityId = in.readString();
        this.countyId = in.readString();
        this.detailedAddress = in.readString();
        this.isDefault = in.readInt();
        this.isEditing = in.readByte() != 0;
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild AddressVo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AddressVo> CREATOR = new Parcelable.Creator<AddressVo>() {
        @Override
        public AddressVo createFromParcel(Parcel source) {
            return new AddressVo(source);
        }

        @Override
        public AddressVo[] newArray(int size) {
            return new AddressVo[size];
        }
    };
}
