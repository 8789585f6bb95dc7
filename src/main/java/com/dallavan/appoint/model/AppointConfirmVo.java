/*
 * Holds the details of a confirmed appointment order as public string fields and moves them
 * between Android components through Parcel. writeToParcel and the Parcel constructor handle the
 * same twelve strings in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dallavan.appoint.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointConfirmVo implements Parcelable {
    public String hospitalCode; //院区编码
    public String hospitalName;//院区名称
    public String hisOrderNumber;//HIS订单号
    public String source;//预约来源
    public String workId;//排班工作ID
    public String serialNumber;//序号
    public String clinicLocation;//门诊位置
    public String clinicDescription;//门诊位置描述
    /**
     * Kept as a string here, whereas NumberVo stores the fee as a double.
     */
    public String regFee;//挂号费
    public String endPayTime;//结束支付时间
    public String patientCode;//就诊人Id编码
    public String scheduleDate;

    /**
     * The write order here must match the read order in the Parcel constructor; a new field has to
     * go into both at the same position, or every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.hisOrderNumber);
        dest.writeString(this.source);
        dest.writeString(this.workId);
        dest.writeString(this.serialNumber);
        dest.writeString(this.clinicLocation);
        dest.writeString(this.clinicDescription);
        dest.writeString(this.regFee);
        dest.writeString(this.endPayTime);
        dest.writeString(this.patientCode);
        dest.writeString(this.scheduleDate);
    }

    public AppointConfirmVo() {
    }

    protected AppointConfirmVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.hisOrderNumber = in.readString();
        this.source = in.readString();
        this.workId = in.readString();
        this.serialNumber = in.readString();
        this.clinicLocation = in.readString();
        this.clinicDescription = in.readString();
        this.regFee = in.readString();
        this.endPayTime = in.readString();
        this.patientCode = in.readString();
        this.scheduleDate = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to unparcel the class; it delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppointConfirmVo> CREATOR = new Parcelable.Creator<AppointConfirmVo>() {
        @Override
        public AppointConfirmVo createFromParcel(Parcel source) {
            return new AppointConfirmVo(source);
        }

        @Override
        public AppointConfirmVo[] newArray(int size) {
            return new AppointConfirmVo[size];
        }
    };
}
