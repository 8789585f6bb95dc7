/*
 * Holds one outpatient cost list entry and is Parcelable, writing and reading its eleven string
 * fields in the same order. Helpers turn the invoice status code into a label, test for an
 * unprinted invoice, and shorten costDate to a date-only string.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

/**
 * 门诊费用
 */
public class MzfyVo implements Parcelable {

    public String hospitalCode;
    public String hospitalName;
    public String costDate;
    public String patientCode;
    public String invoiceNumber;
    public String invoiceStatus;//发票状态. 1:未打印; 2:已打印; 3:已作废
    public String costAmount;//消费金额
    public String departmentName;//科室名称
    public String outpatientType;
    public String outpatientTypeText;
    public String remark;

    /**
     * Fields are matched only by position, so the reads must stay in the same order as the writes
     * in writeToParcel.
     */
    protected MzfyVo(Parcel in) {
        hospitalCode = in.readString();
        hospitalName = in.readString();
        costDate = in.readString();
        patientCode = in.readString();
        invoiceNumber = in.readString();
        invoiceStatus = in.readString();
        costAmount = in.readString();
        departmentName = in.readString();
        outpatientType = in.readString();
        outpatientTypeText = in.readString();
        remark = in.readString();
    }

    public static final Creator<MzfyVo> CREATOR = new Creator<MzfyVo>() {
        @Override
        public MzfyVo createFromParcel(Parcel in) {
            return new MzfyVo(in);
        }

        @Override
        public MzfyVo[] newArray(int size) {
            return new MzfyVo[size];
        }
    };

    /**
     * A null invoiceStatus is swapped for an empty string because switching on a null String
     * throws NullPointerException; it then reaches default and yields an empty label, as unknown
     * codes do.
     */
    public String getInvoiceStatusStr() {
        switch (invoiceStatus == null ? "" : invoiceStatus) {
            case "1":
                return "未打印";
            case "2":
                return "已打印";
            case "3":
                return "已作废";
            default:
                return "";
        }
    }

    /**
     * True only when invoiceStatus is exactly "1"; calling equals on the literal makes a null
     * status return false instead of throwing.
     */
    public boolean isUnPrintInvoice() {
        return "1".equals(invoiceStatus);
    }

    /**
     * Reparses costDate from the full timestamp pattern to the date-only pattern, dropping the
     * time of day; what comes back for null or other formats is up to DateUtil.formatDateStr.
     */
    public String getDate() {
        String date = DateUtil.formatDateStr(costDate,
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd");
        return date;
    }

    public MzfyVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalCode);
        dest.writeString(hospitalName);
        dest.writeString(costDate);
        dest.writeString(patientCode);
        dest.writeString(invoiceNumber);
        dest.writeString(invoiceStatus);
        dest.writeString(costAmount);
        dest.writeString(departmentName);
        dest.writeString(outpatientType);
        dest.writeString(outpatientTypeText);
        dest.writeString(remark);
    }
}
