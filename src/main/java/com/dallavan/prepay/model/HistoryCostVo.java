/*
 * Holds one inpatient cost summary (patient, hospital, ward, admission dates, fees and balances)
 * and lets Android pass it between components by flattening it into a Parcel. writeToParcel writes
 * the sixteen fields in a fixed order. The Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order, so the two lists must always be changed together.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryCostVo implements Parcelable {
	public String patientName;//患者姓名
	public String hospitalCode;//医院编码
	public String hospitalName;//医院名称
	public double selfFee;//自付金额-自付总额
	public double medicalExpensesCost;//医保费用
	public String inHospitalRecordNumber;//住院号
	public String inHospitalRecordCode;//住院人次
	public String departmentName;//科室名称
	public String bedNumber;//床位号
	public int status;//缴费状态
	public String inDate;//入院日期
	public String outDate;//出院日期
	public double totalFee;//总费用
	public double totalBalance;//费用余额
	public double balance;//账户余额
	public double otherDescription;//其他支付

	public HistoryCostVo() {
	}

	/**
	 * A Parcel carries no field names, so each read must match the type and position of its write.
	 * One swapped read shifts every later value, for example reading a double where a string was
	 * written.
	 */
	protected HistoryCostVo(Parcel in) {
		patientName = in.readString();
		hospitalCode = in.readString();
		hospitalName = in.readString();
		selfFee = in.readDouble();
		medicalExpensesCost = in.readDouble();
		inHospitalRecordNumber = in.readString();
		inHospitalRecordCode = in.readString();
		departmentName = in.readString();
		bedNumber = in.readString();
		status = in.readInt();
		inDate = in.readString();
		outDate = in.readString();
		totalFee = in.readDouble();
		totalBalance = in.readDouble();
		balance = in.readDouble();
		otherDescription = in.readDouble();
	}

	/**
	 * This write order defines the layout the Parcel constructor reads back; status is the only
	 * int among strings and doubles.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(patientName);
		dest.writeString(hospitalCode);
		dest.writeString(hospitalName);
		dest.writeDouble(selfFee);
		dest.writeDouble(medicalExpensesCost);
		dest.writeString(inHospitalRecordNumber);
		dest.writeString(inHospitalRecordCode);
		dest.writeString(departmentName);
		dest.writeString(bedNumber);
		dest.writeInt(status);
		dest.writeString(inDate);
		dest.writeString(outDate);
		dest.writeDouble(totalFee);
		dest.writeDouble(totalBalance);
		dest.writeDouble(balance);
		dest.writeDouble(otherDescription);
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcel framework looks up this static CREATOR to rebuild instances; newArray only
	 * allocates an empty array of the requested size.
	 */
	public static final Creator<HistoryCostVo> CREATOR = new Creator<HistoryCostVo>() {
		@Override
		public HistoryCostVo createFromParcel(Parcel in) {
			return new HistoryCostVo(in);
		}

		@Override
		public HistoryCostVo[] newArray(int size) {
			return new HistoryCostVo[size];
		}
	};
}
