/*
 * Groups a patient's payment history for one admission: identifiers, the paid total kept as text,
 * and a list of RecordDetailVo entries. When parcelled, the header strings go first and the list
 * last. The list is written and read through RecordDetailVo's own parcel code.
 */
package com.dallavan.prepay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecordVo implements Parcelable{

    public String hospitalCode;//医院编码
    public String hospitalName;//医院名称
    public String payedAmount;//已缴费总金额
    public String patientName;//患者姓名
    public String inHospitalRecordNumber;//住院号
    public String inHospitalRecordCode;//住院人次
    public List<RecordDetailVo> paymentRecord;//缴费记录

	public RecordVo() {
	}

	protected RecordVo(Parcel in) {
		hospitalCode = in.readString();
		hospitalName = in.readString();
		payedAmount = in.readString();
		patientName = in.readString();
		inHospitalRecordNumber = in.readString();
		inHospitalRecordCode = in.readString();
		// createTypedArrayList pairs with writeTypedList below and calls RecordDetailVo.CREATOR
		// once per element. A null list is written as length -1 and comes back as null, not as an
		// empty list.
		paymentRecord = in.createTypedArrayList(RecordDetailVo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hospitalCode);
		dest.writeString(hospitalName);
		dest.writeString(payedAmount);
		dest.writeString(patientName);
		dest.writeString(inHospitalRecordNumber);
		dest.writeString(inHospitalRecordCode);
		dest.writeTypedList(paymentRecord);
	}

	public static final Creator<RecordVo> CREATOR = new Creator<RecordVo>() {
		@Override
		public RecordVo createFromParcel(Parcel in) {
			return new RecordVo(in);
		}

		@Override
		public RecordVo[] newArray(int size) {
			return new RecordVo[size];
		}
	};
}
