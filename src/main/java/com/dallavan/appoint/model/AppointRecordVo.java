/*
 * Holds one appointment record as returned for the patient's booking list and derives the display
 * text from it. The helpers turn status codes into labels and colors and reformat the stored
 * timestamps into hour-and-minute ranges. Most fields are plain strings. Instances travel through
 * Parcel, and writeToParcel and the Parcel constructor must keep the same field order and the same
 * read and write types.
 */
package com.dallavan.appoint.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dallavan.appoint.R;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ResUtil;

import java.util.List;

public class AppointRecordVo implements Parcelable {
    public String hospitalName;//院区名称
    public String hospitalCode;//院区编码
    public String departmentCode;//科室编码
    public String departmentName;//科室名称
    public String doctorCode; // 医生编码
    public String doctorName;//	医生姓名
    public String scheduleDate;//排班日期
    public String beginTime; // yyyy-MM-dd HH:mm:ss
    public String endTime;
    public String hisOrderNumber;// HIS订单号
    public int orderStatus;// 订单状态：1-待就诊,2-预约取消，3-预约爽约，4-已取号
    public int payStatus;// 支付状态：2-待支付，1-已支付，其他-支付超时
    public String commitTime;// 提交时间
    public String doctorLevel;// 医生级别
    public String currentDate;// 当前服务器时间
    public String outOrderNumber;// 院内订单号（或医保订单号）
    public String invoiceNumber;// 票据号
    public String patientName;//	就诊人姓名
    public String regFee;// 挂号费
    public String agtOrderNumber;// 代理机构平台单号
    public String endPayTime;// 结束支付时间
    public String serialNumber;// 序号
    public String voucher;// 取号凭证
    public String patientMedicalCardNumber;// 就诊人就诊卡号
    public int patientMedicalCardType;// 就诊人就诊卡类型
    public long remainingPaymentTime; //剩余支付时间
    public long localCurrentTime; // 本地时间
    public String visitAddress; // 就诊地址
    public int isEvaluable;// 是否可评价
    public List<String> picList;

    /**
     * Appends the card number in parentheses only when it is non-empty, e.g. a name "Name" and
     * card "0012" give "Name(0012)". An empty or null card gives the name alone.
     */
    public String getNameCardStr() {
        if (TextUtils.isEmpty(patientMedicalCardNumber)) {
            return patientName;
        } else {
            return patientName + "(" + patientMedicalCardNumber + ")";
        }
    }

    /**
     * Parses beginTime as "yyyy-MM-dd HH:mm:ss" and keeps only the hour and minute, so a time part
     * of 08:30:00 becomes "08:30".
     */
    public String getBeginTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public String getEndTime() {
        return DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    /**
     * Needs a scheduleDate of at least ten characters and keeps only the first ten. It then adds
     * two spaces and the begin-end range, e.g. first ten characters + "  08:30-09:00". A shorter
     * or empty date gives "".
     */
    public String getDiagnoseTime() {
        if (!TextUtils.isEmpty(scheduleDate) && scheduleDate.length() >= 10) {
            return scheduleDate.substring(0, 10) + "  " + getBeginTime() + "-" + getEndTime();
        }
        return "";
    }

    /**
     * Code 2 maps to the unpaid label and 1 to the paid label; every other value, including 0,
     * falls through to the timeout label.
     */
    public String getPayStatusStr(Context context) {
        if (payStatus == 2) {
            return ResUtil.getStr(R.string.common_un_pay);
        } else if (payStatus == 1) {
            return ResUtil.getStr(R.string.common_payed);
        } else {
            return ResUtil.getStr(R.string.common_pay_timeout);
        }
    }

    /**
     * Deep orange is used only when the record is unpaid (payStatus 2) and the caller passes
     * isAppointAgain true; every other combination gets the tips color.
     */
    public int getPayStatusColor(boolean isAppointAgain, Context context) {
        if (payStatus == 2 && isAppointAgain) {
            return ContextCompat.getColor(context, R.color.deep_orange);
        } else {
            return ContextCompat.getColor(context, R.color.text_tips);
        }
    }

    /**
     * Returns null for any orderStatus outside 1 to 4, so callers putting the result into a
     * TextView must allow for null.
     */
    public String getOrderStatusStr() {
        switch (orderStatus) {
            case 1:
                return "待就诊";
            case 2:
                return "取消";
            case 3:
                return "爽约";
            case 4:
                return "已取号";
        }
        return null;
    }

    public boolean isToDiagnose() {
        return orderStatus == 1;
    }

    public boolean isCanceled() {
        return orderStatus == 2;
    }

    public boolean isUnPay() {
        return payStatus == 2;
    }

    /**
     * True for every orderStatus except 1, including codes outside the listed ones.
     */
    public boolean showAppointAgain() {
        return orderStatus != 1;
    }

    public AppointRecordVo() {
    }

    /**
     * The fields are written in declaration order, with ints as writeInt and the two longs as
     * writeLong. The Parcel constructor must read back with the same types in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalName);
        dest.writeString(this.hospitalCode);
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
        dest.writeString(this.doctorLevel);
        dest.writeString(this.currentDate);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.invoiceNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.regFee);
        dest.writeString(this.agtOrderNumber);
        dest.writeString(this.endPayTime);
        dest.writeString(this.serialNumber);
        dest.writeString(this.voucher);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeInt(this.patientMedicalCardType);
        dest.writeLong(this.remainingPaymentTime);
        dest.writeLong(this.localCurrentTime);
        dest.writeString(this.visitAddress);
        dest.writeInt(this.isEvaluable);
        // Written with writeStringList and read back with createStringArrayList, so the list comes
        // back as a new ArrayList of the same strings.
        dest.writeStringList(this.picList);
    }

    protected AppointRecordVo(Parcel in) {
        this.hospitalName = in.readString();
        this.hospitalCode = in.readString();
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
        this.doctorLevel = in.readString();
        this.currentDate = in.readString();
        this.outOrderNumber = in.readString();
        this.invoiceNumber = in.readString();
        this.patientName = in.readString();
        this.regFee = in.readString();
        this.agtOrderNumber = in.readString();
        this.endPayTime = in.readString();
        this.serialNumber = in.readString();
        this.voucher = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readInt();
        this.remainingPaymentTime = in.readLong();
        this.localCurrentTime = in.readLong();
        this.visitAddress = in.readString();
        this.isEvaluable = in.readInt();
        this.picList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointRecordVo> CREATOR = new Creator<AppointRecordVo>() {
        @Override
        public AppointRecordVo createFromParcel(Parcel source) {
            return new AppointRecordVo(source);
        }

        @Override
        public AppointRecordVo[] newArray(int size) {
            return new AppointRecordVo[size];
        }
    };
}
