/*
 * Carries one prepayment entry (admission identifiers, paid and remaining amounts, the prepay
 * amount as text, hospital) between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor walk the eight fields in the same order, and CREATOR is the hook the Parcel
 * framework uses to call that constructor.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PrepayVo implements Parcelable{
	public String inHospitalRecordNumber;//住院号
	public String inHospitalRecordCode;//住院人次
	public double payedAmount;//缴费金额
	public double surplusAmount;//余额
	public String patientName;//患者姓名
	public String prepayAmount;//预缴金额
	public String hospitalCode;//医院编码
	public String hospitalName;//医院名字


	/**
	 * The sequence here is two strings, two doubles, then four strings; the reads in the Parcel
	 * constructor must follow it or values land in the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(inHospitalRecordNumber);
		dest.writeString(inHospitalRecordCode);
		dest.writeDouble(payedAmount);
		dest.writeDouble(surplusAmount);
		dest.writeString(patientName);
		dest.writeString(prepayAmount);
		dest.writeString(hospitalCode);
		dest.writeString(hospitalName);
	}

	public PrepayVo() {
	}

	protected PrepayVo(Parcel in) {
		inHospitalRecordNumber = in.readString();
		inHospitalRecordCode = in.readString();
		payedAmount = in.readDouble();
		surplusAmount = in.readDouble();
		patientName = in.readString();
		prepayAmount = in.readString();
		hospitalCode = in.readString();
		hospitalName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PrepayVo> CREATOR = new Creator<PrepayVo>() {
		@Override
		public PrepayVo createFromParcel(Parcel in) {
			return new PrepayVo(in);
		}

		@Override
		public PrepayVo[] newArray(int size) {
			return new PrepayVo[size];
		}
	};
}
