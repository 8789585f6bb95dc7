/*
 * Wraps the list of drug stores offered for an order and moves it through a Parcel. The outer
 * object writes only storesInfo as a typed list. Each StoreInfoVo in turn writes its own fields
 * and a nested PositionVo, so unparceling rebuilds the whole tree through the chain of CREATOR
 * fields. Every reader must consume values in exactly the order its writeToParcel produced them.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrugProviderInfoVo implements Parcelable {
    public List<StoreInfoVo> storesInfo;

    public DrugProviderInfoVo() {
    }

    protected DrugProviderInfoVo(Parcel in) {
        // StoreInfoVo.CREATOR builds each element; a list written as null is read back as null.
        storesInfo = in.createTypedArrayList(StoreInfoVo.CREATOR);
    }

    public static final Creator<DrugProviderInfoVo> CREATOR = new Creator<DrugProviderInfoVo>() {
        @Override
        public DrugProviderInfoVo createFromParcel(Parcel in) {
            return new DrugProviderInfoVo(in);
        }

        @Override
        public DrugProviderInfoVo[] newArray(int size) {
            return new DrugProviderInfoVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(storesInfo);
    }

    /**
     * One store entry. Its Parcel layout is the sequence in writeToParcel below, with position
     * nested as a Parcelable between address and phone.
     */
    public static class StoreInfoVo implements Parcelable {
        public String storeCode;
        public String storeName;
        public String address;
        public PositionVo position;
        public String phone;
        public String distribution;
        public String selfExtraction;//0,1
        public double totalPrice;//总价
        public String openTime;
        public String insuranceProvince;
        public String insuranceCity;
        public List<DrugInfoVo> drugInfo;
        public String msg;
        public String distance;// 距离
        public int storeType;// 有医院信息传：1

        /**
         * Non-static inner class, so creating one needs an enclosing StoreInfoVo instance, for
         * example store.new DrugInfoVo().
         */
        public class DrugInfoVo {
            public String drugCode;
            public String unitPrice;//单价
            public String price;//总价
        }

        /**
         * Longitude and latitude as doubles, parcelled longitude first then latitude; the
         * constructor reads them back in that order.
         */
        public static class PositionVo implements Parcelable {
            public double longitude;
            public double latitude;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(this.longitude);
                dest.writeDouble(this.latitude);
            }

            public PositionVo() {
            }

            protected PositionVo(Parcel in) {
                this.longitude = in.readDouble();
                this.latitude = in.readDouble();
            }

            public static final Creator<PositionVo> CREATOR = new Creator<PositionVo>() {
                @Override
                public PositionVo createFromParcel(Parcel source) {
                    return new PositionVo(source);
                }

                @Override
                public PositionVo[] newArray(int size) {
                    return new PositionVo[size];
                }
            };
        }

        public StoreInfoVo() {
        }

        protected StoreInfoVo(Parcel in) {
            storeCode = in.readString();
            storeName = in.readString();
            address = in.readString();
            // Passing PositionVo's class loader lets Parcel find the concrete class named in the
            // stream; a null position written by writeParcelable reads back as null.
            position = in.readParcelable(PositionVo.class.getClassLoader());
            phone = in.readString();
            distribution = in.readString();
            selfExtraction = in.readString();
            // totalPrice is the only double among these strings, so it must stay at this slot to
            // line up with writeDouble in writeToParcel.
            totalPrice = in.readDouble();
            openTime = in.readString();
            insuranceProvince = in.readString();
            insuranceCity = in.readString();
            msg = in.readString();
            distance = in.readString();
            // storeType is read last as an int, matching the final writeInt.
            storeType = in.readInt();
        }

        public static final Creator<StoreInfoVo> CREATOR = new Creator<StoreInfoVo>() {
            @Override
            public StoreInfoVo createFromParcel(Parcel in) {
                return new StoreInfoVo(in);
            }

            @Override
            public StoreInfoVo[] newArray(int size) {
                return new StoreInfoVo[size];
            }
        };

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(storeCode);
            parcel.writeString(storeName);
            parcel.writeString(address);
            // Writes the class name and then PositionVo's own fields, forwarding the flags
            // argument.
            parcel.writeParcelable(position, i);
            parcel.writeString(phone);
            parcel.writeString(distribution);
            parcel.writeString(selfExtraction);
            parcel.writeDouble(totalPrice);
            parcel.writeString(openTime);
            parcel.writeString(insuranceProvince);
            parcel.writeString(insuranceCity);
            parcel.writeString(msg);
            parcel.writeString(distance);
            parcel.writeInt(storeType);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
