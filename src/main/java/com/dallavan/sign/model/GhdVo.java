/*
 * Holds one record's patient, doctor, department, schedule and fee fields and carries it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position and not by name. CREATOR
 * connects that constructor to the framework so a GhdVo can be rebuilt from a Parcel. getTime and
 * getSex turn raw fields into display text.
 */
package com.dallavan.sign.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class GhdVo implements Parcelable {

    public String patientName;
    /**
     * These boxed Integer fields may hold null; writeValue and readValue carry that null through
     * the round trip, which writeInt could not.
     */
    public Integer patientSex;
    public Integer patientAge;
    public String patientCode;
    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public String scheduleDate;
    public String beginTime;
    public String endTime;
    public String commitTime;
    public String hospitalCode;
    public String hospitalName;
    public String doctorLevel;
    public String departmentLocation;
    public String regFee;
    public String payAmount;
    public String serialNumber;
    public Integer patientMedicalCardType;
    public String patientMedicalCardNumber;

    /**
     * Reformats each end of the slot from yyyy-MM-dd HH:mm:ss to HH:mm and joins the two with a
     * dash. For example, begin and end values whose clock parts are 09:00:00 and 09:30:00 give
     * 09:00-09:30.
     */
    public String getTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-"
                + DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    /**
     * Only the value 1 selects the first label; every other value, including 0 or 2, selects the
     * second.
     */
    public String getSex() {
        if (patientSex == 1) {
            return "男";
        } else {
            return "女";
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; any change must be made identically in the Parcel
        // constructor.
        dest.writeString(this.patientName);
        dest.writeValue(this.patientSex);
        dest.writeValue(this.patientAge);
        dest.writeString(this.patientCode);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.commitTime);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.regFee);
        dest.writeString(this.payAmount);
        dest.writeString(this.serialNumber);
        dest.writeValue(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
    }

    public GhdVo() {
    }

    /**
     * Reads in exactly the write order. Reordering or adding a field in only one of the two
     * methods shifts every later value into the wrong field.
     */
    protected GhdVo(Parcel in) {
        this.patientName = in.readString();
        this.patientSex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientAge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientCode = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.commitTime = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.departmentLocation = in.readString();
        this.regFee = in.readString();
        this.payAmount = in.readString();
        this.serialNumber = in.readString();
        this.patientMedicalCardType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientMedicalCardNumber = in.readString();
    }

    /**
     * The Parcelable contract requires this static creator; newArray lets the framework allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<GhdVo> CREATOR = new Parcelable.Creator<GhdVo>() {
        @Override
        public GhdVo createFromParcel(Parcel source) {
            return new GhdVo(source);
        }

        @Override
        public GhdVo[] newArray(int size) {
            return new GhdVo[size];
        }
    };
}
