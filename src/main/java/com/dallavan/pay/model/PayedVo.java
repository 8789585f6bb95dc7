/*
 * Models one paid invoice record and its list of cost items, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor move the same sixteen
 * fields in the same order, and a round trip depends on that matching order. The nested costList
 * is rebuilt through PayedItemVo's own CREATOR. The helper methods read payStatus and each item's
 * executionStatus to give a paid flag, a display label, a background drawable and an
 * unexecuted-item flag.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.pay.R;

import java.util.List;

/**
 * @desp 已支付 - 票据信息
 */
public class PayedVo implements Parcelable {

  /**
   * invoiceNumber : 143143143
   * takeWay : 1
   * costDate : 2017-09-14
   * medicalDate : 2017-09-12
   * patientName : test
   * payAmount : 11
   * invoiceStatus : 1
   * payStatus : 1
   * diagnosisRecordId :
   * feeDate :
   * barCode :
   * tollCollectorName :
   * tollCollector :
   * hospitalCode : 35103400
   * totalFee : 100
   */

  public String invoiceNumber;
  public String takeWay;
  public String costDate;
  public String medicalDate;
  public String patientName;
  public double payAmount;
  public String invoiceStatus;
  public String payStatus;
  public String diagnosisRecordId;
  public String feeDate;
  public String barCode;
  public String tollCollectorName;
  public String tollCollector;
  public String hospitalCode;
  public double totalFee;
  public List<PayedItemVo> costList;

  public PayedVo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order and types written here must mirror the Parcel constructor exactly, because Parcel
    // values carry no field names. Inserting a field in one method without the other shifts every
    // later read, so values land in the wrong fields.
    dest.writeString(this.invoiceNumber);
    dest.writeString(this.takeWay);
    dest.writeString(this.costDate);
    dest.writeString(this.medicalDate);
    dest.writeString(this.patientName);
    dest.writeDouble(this.payAmount);
    dest.writeString(this.invoiceStatus);
    dest.writeString(this.payStatus);
    dest.writeString(this.diagnosisRecordId);
    dest.writeString(this.feeDate);
    dest.writeString(this.barCode);
    dest.writeString(this.tollCollectorName);
    dest.writeString(this.tollCollector);
    dest.writeString(this.hospitalCode);
    dest.writeDouble(this.totalFee);
    // A null costList is written as a length marker of -1, which createTypedArrayList turns back
    // into null rather than an empty list.
    dest.writeTypedList(this.costList);
  }

  protected PayedVo(Parcel in) {
    this.invoiceNumber = in.readString();
    this.takeWay = in.readString();
    this.costDate = in.readString();
    this.medicalDate = in.readString();
    this.patientName = in.readString();
    this.payAmount = in.readDouble();
    this.invoiceStatus = in.readString();
    this.payStatus = in.readString();
    this.diagnosisRecordId = in.readString();
    this.feeDate = in.readString();
    this.barCode = in.readString();
    this.tollCollectorName = in.readString();
    this.tollCollector = in.readString();
    this.hospitalCode = in.readString();
    this.totalFee = in.readDouble();
    this.costList = in.createTypedArrayList(PayedItemVo.CREATOR);
  }

  public static final Creator<PayedVo> CREATOR = new Creator<PayedVo>() {
    @Override
    public PayedVo createFromParcel(Parcel source) {
      return new PayedVo(source);
    }

    @Override
    public PayedVo[] newArray(int size) {
      return new PayedVo[size];
    }
  };

  /**
   * 是否已支付
   * {@link #payStatus} 1=已支付；2=未支付；3=已退款
   *
   * @return true 已支付
   */
  public boolean isPaySuccess() {
    // Calling equals on the literal means a null payStatus simply yields false, as do "2" (unpaid)
    // and "3" (refunded).
    return "1".equals(payStatus);
  }

  /**
   * 看是否有未执行项目
   *
   * @return true 包含未执行项
   */
  public boolean isUnExecuted() {
    // A null or empty costList returns false. The loop stops at the first
    // item whose executionStatus is "0" or "1".
    if (costList == null) {
      return false;
    }
    for (PayedItemVo vo : costList) {
      // executionStatus 为 0 或 1 时视为未执行
      if ("0".equals(vo.executionStatus) || "1".equals(vo.executionStatus)) {
        return true;
      }
    }
    return false;
  }

  public String getPayStatusText() {
    // payStatus 1=已支付；2=未支付；3=已退款
    if (TextUtils.isEmpty(payStatus)) {
      return "";
    }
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
   * 获取 - 缴费状态对应背景图
   */
  public int getPayStatusBgRes() {
    // payStatus 1=已支付；2=未支付；3=已退款
    if (TextUtils.isEmpty(payStatus)) {
      return 0;
    }
    switch (payStatus) {
      case "1":
        return R.drawable.pay_bg_payed;
      case "2":
      case "3":
        return R.drawable.pay_bg_refund;
      default:
        return 0;
    }
  }
}
