/*
 * Carries the business keys for a self-pay request, such as patient, hospital, order, budget and
 * applied-item numbers, and flattens them into a Parcel for passing between Android components.
 * All fifteen fields cross the parcel. The parcel order differs from the declaration order, and
 * the Parcel constructor must read in the same sequence that writeToParcel writes.
 */
package com.dallavan.basepay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 描述: 支付业务的实体,用于上传需要自费支付的服务的关键的业务键
 */
public class PayBodyVo implements Parcelable {
    //业务类型
    public int busType;
    //患者编码
    public String patientCode;
    //住院号
    public String inHospitalRecordNumber;
    //门诊类型
    public String outpatientType;
    //his订单编码（外部订单号）
    public String hisOrderNumber;
    //缴费单号
    public String invoiceNumber;
    //项目类型
    public String feeRecords;
    //备案申请表流水号
    public String copyApplyRecordId;
    //住院号
    public String hospitalizationNumber;
    //医院编码
    public String hospitalCode;
    //就诊ID
    public int consultId;
    //患者证件类型
    public String patientIdentityCardType;
    //患者证件号
    public String patientIdentityCardNumber;

    //申请单编码
    public List<String> identificationNumbers;
    //预算单号
    public String paymentBudgetNumber;

    public PayBodyVo() {
    }

    /**
     * Mirrors writeToParcel step for step, including where it departs from the declaration order:
     * identificationNumbers, paymentBudgetNumber and consultId come right after invoiceNumber. A
     * new field must be added at the same position on both sides.
     */
    protected PayBodyVo(Parcel in) {
        busType = in.readInt();
        patientCode = in.readString();
        inHospitalRecordNumber = in.readString();
        outpatientType = in.readString();
        hisOrderNumber = in.readString();
        invoiceNumber = in.readString();
        // createStringArrayList pairs with writeStringList. A list written as null comes back null
        // rather than empty.
        identificationNumbers = in.createStringArrayList();
        paymentBudgetNumber= in.readString();
        consultId = in.readInt();
        copyApplyRecordId= in.readString();
        hospitalizationNumber = in.readString();
        feeRecords = in.readString();
        hospitalCode = in.readString();
        patientIdentityCardType = in.readString();
        patientIdentityCardNumber = in.readString();
    }

    public static final Creator<PayBodyVo> CREATOR = new Creator<PayBodyVo>() {
        @Override
        public PayBodyVo createFromParcel(Parcel in) {
            return new PayBodyVo(in);
        }

        @Override
        public PayBodyVo[] newArray(int size) {
            return new PayBodyVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(busType);
        dest.writeString(patientCode);
        dest.writeString(inHospitalRecordNumber);
        dest.writeString(outpatientType);
        dest.writeString(hisOrderNumber);
        dest.writeString(invoiceNumber);
        // The list is written between invoiceNumber and paymentBudgetNumber, the same slot the
        // constructor reads it from.
        dest.writeStringList(identificationNumbers);
        dest.writeString(paymentBudgetNumber);
        dest.writeInt(consultId);
        dest.writeString(copyApplyRecordId);
        dest.writeString(hospitalizationNumber);
        dest.writeString(feeRecords);
        dest.writeString(hospitalCode);
        dest.writeString(patientIdentityCardType);
        dest.writeString(patientIdentityCardNumber);
    }
}
