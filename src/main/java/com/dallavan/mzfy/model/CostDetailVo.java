/*
 * Holds one outpatient payment record as public fields and turns its coded print and pay statuses
 * into display text and a drawable id. It is Parcelable: the Parcel constructor reads the scalar
 * fields in exactly the order writeToParcel writes them. The url field and the record list are
 * never written to the Parcel, so a copy rebuilt from one has both as null.
 */
package com.dallavan.mzfy.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.mzfy.R;

import java.util.List;

public class CostDetailVo implements Parcelable {
    public String url;

    public String hospitalCode;//医院编码
    public String hospitalName;//医院名称
    public String departmentCode;//科室编码
    public String departmentName;//科室名称
    public String doctorName;//医生名称
    public String doctorCode;//医生编码
    public String medicalDate;//就诊时间
    public int patientMedicalCardType;//病历类型
    public String patientMedicalCardNumber;//病历号
    public String patientCode;//患者编号
    public String patientName;//患者姓名
    public String patientNature;//患者性质
    public double payAmount;//实付金额
    public double totalFee;//费用总额
    public String medicalExpensesCost;//门诊费用
    public String settlementDetails;//结算详单
    public String invoiceNumber;//发票编号
    public String printStatus;//发票状态. 1:未打印;2:已打印;3:已作废
    public String payMode;//支付方式
    public String payModeText;//支付方式名称
    public String agtOrderNumber;//第三方流水号
    public String payTime;//支付时间
    public String refundTime;//退款时间
    public String payStatus;//支付状态. 1:已支付;2:未支付;3:已退款
    public String refundNumber;//退款单号

    /**
     * 费用明细
     */
    public List<CostDetailTypeGroupVo> record;

    /**
     * Maps printStatus 1, 2 and 3 to the not printed, printed and voided invoice labels; null,
     * empty or any other code gives an empty string, so the result can be shown without a null
     * check.
     */
    public String getInvoiceStatusText() {
        // Needed before the switch, since switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(printStatus))
            return "";
        switch (printStatus) {
            case "1":
                return "发票未打印";
            case "2":
                return "发票已打印";
            case "3":
                return "发票已作废";
            default:
                return "";
        }
    }

    /**
     * Same scheme for payStatus: 1 paid, 2 unpaid, 3 refunded, and null, empty or any other code
     * yields an empty string.
     */
    public String getPayStatusText() {
        if (TextUtils.isEmpty(payStatus))
            return "";
        switch (payStatus) {
            case "1":
                return "已支付";
            case "2":
                return "未支付";
            case "3":
                return "已退款";
            default:
                return "";
        }
    }

    /**
     * Picks the status badge drawable: null or empty returns 0, which is not a valid resource id,
     * code 1 gives the paid drawable, and 2, 3 or any other non-empty value all give the refund
     * drawable.
     */
    public int getPayStatusBgRes() {
        if (TextUtils.isEmpty(payStatus))
            return 0;
        switch (payStatus) {
            case "1":
                return R.drawable.mzfy_detail_payed;
            case "2":
                return R.drawable.mzfy_detail_refund;
            // default sits before case 3 with no return of its own, so unknown codes fall through
            // to the refund drawable.
            default:
            case "3":
                return R.drawable.mzfy_detail_refund;
        }
    }

    public CostDetailVo() {
    }

    /**
     * A Parcel is read by position only, so this order must match writeToParcel line for line;
     * swapping two reads or adding a field on one side shifts every later value.
     */
    protected CostDetailVo(Parcel in) {
        hospitalCode = in.readString();
        hospitalName = in.readString();
        departmentCode = in.readString();
        departmentName = in.readString();
        doctorName = in.readString();
        doctorCode = in.readString();
        medicalDate = in.readString();
        patientMedicalCardType = in.readInt();
        patientMedicalCardNumber = in.readString();
        patientCode = in.readString();
        patientName = in.readString();
        patientNature = in.readString();
        payAmount = in.readDouble();
        totalFee = in.readDouble();
        medicalExpensesCost = in.readString();
        settlementDetails = in.readString();
        invoiceNumber = in.readString();
        printStatus = in.readString();
        payMode = in.readString();
        payModeText = in.readString();
        agtOrderNumber = in.readString();
        payTime = in.readString();
        refundTime = in.readString();
        payStatus = in.readString();
        refundNumber = in.readString();
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalCode);
        dest.writeString(hospitalName);
        dest.writeString(departmentCode);
        dest.writeString(departmentName);
        dest.writeString(doctorName);
        dest.writeString(doctorCode);
        dest.writeString(medicalDate);
        dest.writeInt(patientMedicalCardType);
        dest.writeString(patientMedicalCardNumber);
        dest.writeString(patientCode);
        dest.writeString(patientName);
        dest.writeString(patientNature);
        dest.writeDouble(payAmount);
        dest.writeDouble(totalFee);
        dest.writeString(medicalExpensesCost);
        dest.writeString(settlementDetails);
        dest.writeString(invoiceNumber);
        dest.writeString(printStatus);
        dest.writeString(payMode);
        dest.writeString(payModeText);
        dest.writeString(agtOrderNumber);
        dest.writeString(payTime);
        dest.writeString(refundTime);
        dest.writeString(payStatus);
        dest.writeString(refundNumber);
    }

    /**
     * Android looks up this public static final field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<CostDetailVo> CREATOR = new Creator<CostDetailVo>() {
        @Override
        public CostDetailVo createFromParcel(Parcel in) {
            return new CostDetailVo(in);
        }

        @Override
        public CostDetailVo[] newArray(int size) {
            return new CostDetailVo[size];
        }
    };
}
