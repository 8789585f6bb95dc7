/*
 * Holds one queue entry for a patient's consultation, with visit times, queue numbers, business
 * type and call records, and turns it into display strings. It is a Parcelable, so it can travel
 * between Android components in a Bundle or Intent. The Parcel constructor and writeToParcel share
 * one fixed field order, and the nested call records travel as a typed list of VideoRecordVo. The
 * getters rebuild their text from the public fields on every call.
 */
package com.dallavan.queue.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.common.util.StringUtil;

import java.util.List;

public class CloudQueueVo implements Parcelable {

    public String patientName;
    public String planEndTime;
    public String registerDepartmentName;
    public String patientCode;
    public String doctorName;
    public boolean visitToday;
    public String currentNumber;
    public String weeks;
    public String planStartTime;
    public String myNumber;
    public String busType;
    public String visitDate;
    public String consultId;
    public List<VideoRecordVo> odsVideoRecordList;

    public CloudQueueVo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field in one place must be mirrored in the other.
     */
    protected CloudQueueVo(Parcel in) {
        patientName = in.readString();
        planEndTime = in.readString();
        registerDepartmentName = in.readString();
        patientCode = in.readString();
        doctorName = in.readString();
        // The boolean travels as one byte, and any nonzero value reads back as true.
        visitToday = in.readByte() != 0;
        currentNumber = in.readString();
        weeks = in.readString();
        planStartTime = in.readString();
        myNumber = in.readString();
        busType = in.readString();
        visitDate = in.readString();
        consultId = in.readString();
        // The list is rebuilt through VideoRecordVo.CREATOR, and a list written as null comes back
        // as null.
        odsVideoRecordList = in.createTypedArrayList(VideoRecordVo.CREATOR);
    }

    public static final Creator<CloudQueueVo> CREATOR = new Creator<CloudQueueVo>() {
        @Override
        public CloudQueueVo createFromParcel(Parcel in) {
            return new CloudQueueVo(in);
        }

        @Override
        public CloudQueueVo[] newArray(int size) {
            return new CloudQueueVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientName);
        dest.writeString(planEndTime);
        dest.writeString(registerDepartmentName);
        dest.writeString(patientCode);
        dest.writeString(doctorName);
        dest.writeByte((byte) (visitToday ? 1 : 0));
        dest.writeString(currentNumber);
        dest.writeString(weeks);
        dest.writeString(planStartTime);
        dest.writeString(myNumber);
        dest.writeString(busType);
        dest.writeString(visitDate);
        dest.writeString(consultId);
        dest.writeTypedList(odsVideoRecordList);
    }

    /**
     * The doctor part is added only when doctorName is non-empty, wrapped in parentheses and
     * placed after the department name; with no doctor, only an empty suffix follows the
     * department.
     */
    public String getDepartmentAndDocName(){
        String docNameStr = "";
        if (!TextUtils.isEmpty(doctorName)){
            docNameStr = StringUtil.appendStr("(", doctorName, ")");
        }
        return StringUtil.appendStr(registerDepartmentName, docNameStr);
    }

    /**
     * Maps the codes "1" to "6" to fixed labels, and returns an empty string for null or any other
     * code, so callers never get null back.
     */
    public String getBusTypeStr() {
        if (busType == null) {
            return "";
        }
        switch (busType) {
            case "1":
                return "图文咨询";
            case "2":
                return "复诊配药";
            case "3":
                return "电话咨询";
            case "4":
                return "视频咨询";
            case "5":
                return "云诊室";
            case "6":
                return "协同门诊";
            default:
                return "";
        }
    }

    /**
     * Names longer than five characters keep their first four plus "...", so a five-character name
     * is shown whole and a six-character name shrinks to four characters.
     */
    public String getPatientName () {
        if (TextUtils.isEmpty(patientName)){
            return "";
        }
        if (patientName.length() > 5){
            return patientName.substring(0,4) + "...";
        } else {
            return patientName;
        }
    }

    /**
     * Only the first record in the list is used, shown as its end time followed by its status in
     * parentheses. A null or empty list gives "".
     */
    public String getCallRecord() {
        if (odsVideoRecordList != null && odsVideoRecordList.size() != 0){
            VideoRecordVo vo = odsVideoRecordList.get(0);
            return vo.endTime + "(" + vo.status + ")";
        }
        return "";
    }

    public String getTimeStr() {
        return visitDate + "(" + weeks + ")  " + planStartTime + "-" + planEndTime;
    }

    /**
     * TextUtils.equals is null-safe, so a null busType gives false.
     */
    public boolean isVideoType() {
        return TextUtils.equals(busType, "4") || TextUtils.equals(busType, "5");
    }
}
