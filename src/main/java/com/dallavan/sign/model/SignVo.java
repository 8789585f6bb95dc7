/*
 * Holds one order's department, doctor, schedule, payment and patient data, parcels it in a fixed
 * field order, and derives display strings and button visibility from it. showSignBtn and
 * showQueueBtn read the OA_pay_type entry of the shared BaseVariable.keyConfigMap, so that entry
 * must be loaded before either runs. The same order and pay status can give different answers
 * under different pay types. getNameCardStr, built on getPatientName, and getDiagnoseTime supply
 * the confirmation dialog's text.
 */
package com.dallavan.sign.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;
import com.dallavan.common.BaseVariable;

public class SignVo implements Parcelable {

    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    public String scheduleDate;
    public String beginTime;
    public String endTime;
    public String hisOrderNumber;
    /**
     * Primitive ints written with writeInt, so they can never be null and default to 0.
     */
    public int orderStatus;
    public int payStatus;
    public String commitTime;
    public String hospitalCode;
    public String hospitalName;
    public String doctorLevel;
    public String outOrderNumber;
    public String patientName;
    public String patientCode;
    public String regFee;
    public String visitAddress;
    public String accountBalance;
    public String patientMedicalCardNumber;
    public String patientMedicalCardType;
    public String mobile;

    /**
     * Pay types 1 and 3 both require orderStatus 1; type 2 ignores order status and requires the
     * unpaid code; any other value hides the button.
     */
    public boolean showSignBtn() {
        switch (BaseVariable.keyConfigMap.get("OA_pay_type").parameterValue) {
            case "1":
                return orderStatus == 1;
            case "2":
                return isUnPay();
            case "3":
                return orderStatus == 1;
            default:
                return false;
        }
    }

    /**
     * Type 1 needs both the paid code and orderStatus 4, type 2 needs only the paid code, and type
     * 3 needs only orderStatus 4; unknown types return false.
     */
    public boolean showQueueBtn() {
        switch (BaseVariable.keyConfigMap.get("OA_pay_type").parameterValue) {
            case "1":
                return isPayed() && orderStatus == 4;
            case "2":
                return isPayed();
            case "3":
                return orderStatus == 4;
            default:
                return false;
        }
    }

    /**
     * Names longer than five characters keep their first four plus "...", so a six-character name
     * shows four characters and the ellipsis. A five-character name is returned unchanged, and
     * null or empty gives an empty string.
     */
    public String getPatientName() {
        if (TextUtils.isEmpty(patientName)){
            return "";
        }
        return patientName.length() > 5 ? patientName.substring(0, 4) + "..." : patientName;
    }

    /**
     * Appends the card number in parentheses, or a fixed no-card label when the number is null or
     * empty.
     */
    public String getNameCardStr() {
        return TextUtils.isEmpty(patientMedicalCardNumber) ?
                getPatientName() + "(" + "未办卡" + ")" :
                getPatientName() + "(" + patientMedicalCardNumber + ")";
    }

    /**
     * Code 0 and any value outside 1 to 3 map to an empty string.
     */
    public String getPayStatusStr() {
        switch (payStatus) {
            case 0:
                return "";
            case 1:
                return "已支付";
            case 2:
                return "未支付";
            case 3:
                return "已挂账";
            default:
                return "";
        }
    }

    /**
     * isUnPay and isPayed each test a single code, so status 3 counts as neither.
     */
    public boolean isUnPay() {
        return payStatus == 2;
    }

    public boolean isPayed(){
        return payStatus == 1;
    }

    /**
     * Takes the first ten characters of scheduleDate as the date, so that field needs at least ten
     * characters. Two spaces and the HH:mm range follow; clock parts 14:00:00 and 14:30:00 give
     * the date, then "  14:00-14:30".
     */
    public String getDiagnoseTime() {
        return scheduleDate.substring(0, 10) + "  " +
                DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm") +
                "-" +
                DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getDiagnoseAddress(){
        // Returns the hospital name; visitAddress is not used here.
        return hospitalName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.hisOrderNumber);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.payStatus);
        dest.writeString(this.commitTime);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.patientCode);
        dest.writeString(this.regFee);
        dest.writeString(this.visitAddress);
        dest.writeString(this.accountBalance);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.mobile);
    }

    public SignVo() {
    }

    /**
     * Must mirror writeToParcel field for field, including the two readInt calls after
     * hisOrderNumber.
     */
    protected SignVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.hisOrderNumber = in.readString();
        this.orderStatus = in.readInt();
        this.payStatus = in.readInt();
        this.commitTime = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.outOrderNumber = in.readString();
        this.patientName = in.readString();
        this.patientCode = in.readString();
        this.regFee = in.readString();
        this.visitAddress = in.readString();
        this.accountBalance = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readString();
        this.mobile = in.readString();
    }

    /**
     * The Parcelable contract requires this static creator; newArray lets the framework allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<SignVo> CREATOR = new Parcelable.Creator<SignVo>() {
        @Override
        public SignVo createFromParcel(Parcel source) {
            return new SignVo(source);
        }

        @Override
        public SignVo[] newArray(int size) {
            return new SignVo[size];
        }
    };
}
