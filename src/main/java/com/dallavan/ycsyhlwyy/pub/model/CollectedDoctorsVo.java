/*
 * Describes one doctor in the user's collected-doctor list, mixing string and int fields, and
 * passes it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * read and write all nineteen fields in one fixed sequence, pairing readInt with each int field
 * and readString with each string field; a mismatch in order or type shifts every later field.
 * CREATOR rebuilds instances from a Parcel through that constructor.
 */
package com.dallavan.ycsyhlwyy.pub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectedDoctorsVo implements Parcelable {
    public String doctorId;//医生ID
    /**
     * An int field starts at 0 in a new object, which is the documented "no" value; the same holds
     * for cloudConsultingFlag and outpatientFlag.
     */
    public int onlineInquiryFlag;//是否支持网络门诊	1.是	0.否（不传值默认为否）
    public String gmtModified;//更新时间
    public String doctorCode;//医生Code
    public String gmtCreate;//创建时间
    /**
     * Unlike the other flags, a fresh object holds 0 here, not the documented default of 1, so any
     * value other than 1 counts as not collected.
     */
    public int collectStatus;//收藏状态	1.默认收藏	非1.不收藏	默认为1
    public int cloudConsultingFlag;//是否支持云电话问诊	1.是 0.否（不传值默认为否） '
    public String departmentName;//科室名称
    /**
     * Text, although the listed channel codes are numbers.
     */
    public String collectSources;//收藏渠道	1:ios 主动收藏； 2：android 主动收藏 3：h5 主动收藏； 4：smgh 扫描挂号收藏 5：扫码就诊收藏 6：扫码预约收藏 ；
    public String doctorLevel;//医生级别
    /**
     * userId is an int here, while doctorId and departmentId are strings.
     */
    public int userId;//用户ID
    public int collectId;//收藏ID
    public String hospitalCode;//医院Code
    public int outpatientFlag;//是否支持门诊就诊	1.是	0.否（不传值默认为否)
    public String doctorName;//医生
    public String departmentCode;//科室Code
    public String departmentId;//科室ID
    public String doctorHeadPortrait;//图像URL
    public int doctorTitle;//医生级别ID

    public CollectedDoctorsVo() {
    }

    protected CollectedDoctorsVo(Parcel in) {
        doctorId = in.readString();
        onlineInquiryFlag = in.readInt();
        gmtModified = in.readString();
        doctorCode = in.readString();
        gmtCreate = in.readString();
        collectStatus = in.readInt();
        cloudConsultingFlag = in.readInt();
        departmentName = in.readString();
        collectSources = in.readString();
        doctorLevel = in.readString();
        userId = in.readInt();
        collectId = in.readInt();
        hospitalCode = in.readString();
        outpatientFlag = in.readInt();
        doctorName = in.readString();
        departmentCode = in.readString();
        departmentId = in.readString();
        doctorHeadPortrait = in.readString();
        doctorTitle = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(doctorId);
        dest.writeInt(onlineInquiryFlag);
        dest.writeString(gmtModified);
        dest.writeString(doctorCode);
        dest.writeString(gmtCreate);
        dest.writeInt(collectStatus);
        dest.writeInt(cloudConsultingFlag);
        dest.writeString(departmentName);
        dest.writeString(collectSources);
        dest.writeString(doctorLevel);
        dest.writeInt(userId);
        dest.writeInt(collectId);
        dest.writeString(hospitalCode);
        dest.writeInt(outpatientFlag);
        dest.writeString(doctorName);
        dest.writeString(departmentCode);
        dest.writeString(departmentId);
        dest.writeString(doctorHeadPortrait);
        dest.writeInt(doctorTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectedDoctorsVo> CREATOR = new Creator<CollectedDoctorsVo>() {
        @Override
        public CollectedDoctorsVo createFromParcel(Parcel in) {
            return new CollectedDoctorsVo(in);
        }

        @Override
        public CollectedDoctorsVo[] newArray(int size) {
            return new CollectedDoctorsVo[size];
        }
    };
}
