/*
 * Carries a summary of one hospital stay as a Parcelable: hospital, record numbers, department,
 * bed, dates, fee amounts and a discharge status. The Parcel write order does not follow the field
 * declaration order. The fee doubles come right after the two hospital strings, and status sits
 * between the bed number and the dates. The Parcel constructor mirrors that exact sequence,
 * because a Parcel is read by position with no field names.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZyfyHistoryCostVo implements Parcelable {
    public String hospitalCode;                //医院代码
    public String hospitalName;                //医院名字
    public String patientName;                 //患者姓名
    public String inHospitalRecordNumber;      //病案号,事实就是住院号
    public String inHospitalRecordCode;        //住院流水号(交易号)
    public String departmentName;              //科室名字
    public String bedNumber;                   //床号
    public String inDate;                      //入院日期
    public String outDate;                      //出院日期

    public double totalFee;                    //总费用
    public double totalBalance;                //账户余额+保证金余额

    public double selfFee;                     //自付费用
    public double medicalExpensesCost;         //医保统筹支付
    public double balance;                     //账户余额+保证金余额
    public double otherDescription;            //其他描述
    public int status;                         //出院状态


    public ZyfyHistoryCostVo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor repeats this order step for step. Reordering either side alone
        // would shift every following value, so bytes written as selfFee would be read back as if
        // they were a string field.
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeDouble(this.selfFee);
        dest.writeDouble(this.medicalExpensesCost);
        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.bedNumber);
        dest.writeInt(this.status);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeString(this.patientName);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.totalBalance);
        dest.writeDouble(this.balance);
        dest.writeDouble(this.otherDescription);
    }

    /**
     * Reads in the written order: two strings, two doubles, four strings, an int, three strings,
     * then four doubles.
     */
    protected ZyfyHistoryCostVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.selfFee = in.readDouble();
        this.medicalExpensesCost = in.readDouble();
        this.inHospitalRecordNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.departmentName = in.readString();
        this.bedNumber = in.readString();
        this.status = in.readInt();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.patientName = in.readString();
        this.totalFee = in.readDouble();
        this.totalBalance = in.readDouble();
        this.balance = in.readDouble();
        this.otherDescription = in.readDouble();
    }

    public static final Parcelable.Creator<ZyfyHistoryCostVo> CREATOR = new Parcelable.Creator<ZyfyHistoryCostVo>() {
        @Override
        public ZyfyHistoryCostVo createFromParcel(Parcel source) {
            return new ZyfyHistoryCostVo(source);
        }

        @Override
        public ZyfyHistoryCostVo[] newArray(int size) {
            return new ZyfyHistoryCostVo[size];
        }
    };
}
