/*
 * Gathers one inpatient stay's hospital, patient, ward, date and fee details, plus its costs split
 * by date and by category, into a Parcelable. This lets the whole tree pass between Android
 * components. The Parcel constructor reads exactly the sequence writeToParcel writes: nine
 * strings, five doubles, one int, the settlement-type string, then the date list and the category
 * list. A field added or moved on one side only shifts every later value. Nested lists are rebuilt
 * through CostDateVo.CREATOR and CostVo.CREATOR, so each date entry brings its own CostVo list
 * along.
 */
package com.dallavan.inventory.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 以住院号为结构封装的结构体
 */
public class InventoryVo implements Parcelable {
    public String hospitalCode;       //医院代码
    public String hospitalName;        //医院名字
    public String patientName;         //患者名
    public String inHospitalRecordNumber;    //病案号,事实就是住院号
    public String inHospitalRecordCode;    //住院流水号(交易号)
    public String departmentName;      //科室名字
    public String bedNumber;           //床号
    public String inDate;              //入院日期
    public String outDate;             //出院日期
    public double totalFee;            //总费用
    public double totalBalance;        //账户余额+保证金余额
    public double selfFee;             //自付费用
    public double medicalExpensesCost; //医保统筹支付
    public double balance;             //账户余额+保证金余额
    public int inDays;                 //住院天数
    public String settleType;           //出账方式，自费还是医保。

    /**
     * Each CostDateVo holds its own CostVo list, so the per-date lists and the stay-level
     * mainCostList are parcelled separately.
     */
    public List<CostDateVo> costDateList;   //以日期为分类后的费用详细，里面封装了每个日期下的大类数据。
    public List<CostVo> mainCostList;       //以住院号为整合下的大类
    public InventoryVo() {
    }

    protected InventoryVo(Parcel in) {
        hospitalCode = in.readString();
        hospitalName = in.readString();
        patientName = in.readString();
        inHospitalRecordNumber = in.readString();
        inHospitalRecordCode = in.readString();
        departmentName = in.readString();
        bedNumber = in.readString();
        inDate = in.readString();
        outDate = in.readString();
        totalFee = in.readDouble();
        totalBalance = in.readDouble();
        selfFee = in.readDouble();
        medicalExpensesCost = in.readDouble();
        balance = in.readDouble();
        inDays = in.readInt();
        settleType = in.readString();
        // The two lists come after settleType, in the same order writeToParcel writes them.
        // Swapping them would hand CostVo data to the CostDateVo creator.
        costDateList = in.createTypedArrayList(CostDateVo.CREATOR);
        mainCostList = in.createTypedArrayList(CostVo.CREATOR);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hospitalCode);
        dest.writeString(hospitalName);
        dest.writeString(patientName);
        dest.writeString(inHospitalRecordNumber);
        dest.writeString(inHospitalRecordCode);
        dest.writeString(departmentName);
        dest.writeString(bedNumber);
        dest.writeString(inDate);
        dest.writeString(outDate);
        dest.writeDouble(totalFee);
        dest.writeDouble(totalBalance);
        dest.writeDouble(selfFee);
        dest.writeDouble(medicalExpensesCost);
        dest.writeDouble(balance);
        dest.writeInt(inDays);
        dest.writeString(settleType);
        dest.writeTypedList(costDateList);
        dest.writeTypedList(mainCostList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InventoryVo> CREATOR = new Creator<InventoryVo>() {
        @Override
        public InventoryVo createFromParcel(Parcel in) {
            return new InventoryVo(in);
        }

        @Override
        public InventoryVo[] newArray(int size) {
            return new InventoryVo[size];
        }
    };
}
