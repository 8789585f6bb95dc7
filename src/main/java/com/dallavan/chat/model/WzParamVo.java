/*
 * Holds one consult order's ids, patient and doctor details, cost, status, timestamps, room id and
 * phone numbers as public mutable fields, and lets Android pass the object between components
 * through a Parcel. writeToParcel flattens the fields and the Parcel constructor rebuilds them in
 * the same sequence. The three int fields use writeInt/readInt and every other field uses strings.
 * CREATOR is the entry point Android calls to turn a Parcel back into an instance or to size an
 * array.
 */
package com.dallavan.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图文咨询订单表实体
 */

public class WzParamVo implements Parcelable {
    public int consultId;
    public String deptId;
    public String deptCode;
    public String consultType;
    public String userId;
    public String consultUserId;
    /**患者编码*/
    public String patientCode;
    public String personName;
    public String age;
    public String gender;
    public String phoneNo;
    public String doctId;
    public String doctCode;
    public String doctName;
    public int cost;
    public String question;
    public String createTime;
    public String expiretime;
    public String payTime;
    public String lastmodifyTime;
    public int consultStatus;
    public String receptionConfirmTime;
    public String roomId;
    public String consultAskTelephone;
    public String doctorTelephone;

    /**
     * Leaves every field at its Java default, 0 for the int fields and null for the strings, so
     * callers fill the public fields directly.
     */
    public WzParamVo() {
    }

    /**
     * Reads must follow writeToParcel field for field. Adding, removing or reordering a field on
     * only one side shifts every later value. For example, cost would then be read from the
     * position of a string.
     */
    protected WzParamVo(Parcel in) {
        consultId = in.readInt();
        deptId = in.readString();
        deptCode = in.readString();
        consultType = in.readString();
        userId = in.readString();
        consultUserId = in.readString();
        patientCode = in.readString();
        personName = in.readString();
        age = in.readString();
        gender = in.readString();
        phoneNo = in.readString();
        doctId = in.readString();
        doctCode = in.readString();
        doctName = in.readString();
        cost = in.readInt();
        question = in.readString();
        createTime = in.readString();
        expiretime = in.readString();
        payTime = in.readString();
        lastmodifyTime = in.readString();
        consultStatus = in.readInt();
        receptionConfirmTime = in.readString();
        roomId = in.readString();
        consultAskTelephone = in.readString();
        doctorTelephone = in.readString();
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<WzParamVo> CREATOR = new Creator<WzParamVo>() {
        @Override
        public WzParamVo createFromParcel(Parcel in) {
            return new WzParamVo(in);
        }

        @Override
        public WzParamVo[] newArray(int size) {
            return new WzParamVo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor or other special object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format that the Parcel constructor reads back. The ints
        // (consultId, cost, consultStatus) sit at fixed positions among the strings, and null
        // strings are written and read back as null.
        dest.writeInt(consultId);
        dest.writeString(deptId);
        dest.writeString(deptCode);
        dest.writeString(consultType);
        dest.writeString(userId);
        dest.writeString(consultUserId);
        dest.writeString(patientCode);
        dest.writeString(personName);
        dest.writeString(age);
        dest.writeString(gender);
        dest.writeString(phoneNo);
        dest.writeString(doctId);
        dest.writeString(doctCode);
        dest.writeString(doctName);
        dest.writeInt(cost);
        dest.writeString(question);
        dest.writeString(createTime);
        dest.writeString(expiretime);
        dest.writeString(payTime);
        dest.writeString(lastmodifyTime);
        dest.writeInt(consultStatus);
        dest.writeString(receptionConfirmTime);
        dest.writeString(roomId);
        dest.writeString(consultAskTelephone);
        dest.writeString(doctorTelephone);
    }
}
