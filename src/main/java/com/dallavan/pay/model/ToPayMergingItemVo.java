/*
 * Represents one grouped charge awaiting payment, with its fee type, amounts, prescription and
 * pharmacy codes, countdown, pickup method and detail lines. It moves through an Android Parcel as
 * twenty-two values whose order and types must stay identical between writeToParcel and the Parcel
 * constructor. The detail lines are handled by ToPayDetailItemVo.CREATOR. isSelected lives on the
 * object itself, so a selection is carried along when the item is parcelled. The classification
 * methods read only feeTypeCode to decide whether the group is a prescription.
 */
package com.dallavan.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @desp 待缴费（病历缴费业务） - 每个 Item
 */
public class ToPayMergingItemVo implements Parcelable {

  /**
   * 中药
   */
  public static final String ADVICE_TYPE_CHINESE_HERBAL_MEDICINE = "3";
  /**
   * 西药成药
   */
  public static final String ADVICE_TYPE_WESTERN_MEDICINE = "1";

  /**
   * feeTypeName : 西药费
   * doctorCode : 12
   * mergingSubtotal : 100
   * mergingCode : 10
   * departmentName : qqq
   * feeNo : 12
   * mergingName : 111
   * totalFee : 200
   * pharmacyId : 31232113
   * boilSign : 1
   * departmentCode : 12
   * doctorName :
   * feeTypeCode : 2
   * feeDate : 2017-09-25 16:21:56
   * identificationNumber : 3
   * countDown : 432131231
   * emergencyNumber : 3424234
   * hospitalCode : 35103400
   * hospitalName : 第一人民医院
   * detailsItems : [{"fee":12,"unit":"3","itemName":"test","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":"怒怒怒"}]
   * takeWay : 1
   * isSelected : false
   */

  public String feeTypeName;
  public String doctorCode;
  public double mergingSubtotal;// 组合金额小计
  public int mergingCode;
  public String departmentName;
  public String feeNo;// 处方号
  public String mergingName;
  public double totalFee;// 组合总价
  public String pharmacyId;// 药房代码
  public int boilSign;// 是否代煎
  public String departmentCode;
  public String doctorName;
  public String feeTypeCode;// 费用类型 1 西药费，2 成药费，3 草药费，4 诊疗费，5 卫材费，6 检查费，7 检验费，8 病理费，9 治疗费，A 护理费，B 其他
  public String feeDate;
  public String identificationNumber;// 识别号 唯一号
  public long countDown;// 倒计时
  public String emergencyNumber;// 急救号
  public String hospitalCode;// 医院ID
  public String hospitalName;
  public List<ToPayDetailItemVo> detailsItems;
  public String takeWay;// 取药方式 0=自取；1=配送。长度为1
  public boolean isSelected;// 是否被选中

  public ToPayMergingItemVo() {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.feeTypeName);
    dest.writeString(this.doctorCode);
    dest.writeDouble(this.mergingSubtotal);
    dest.writeInt(this.mergingCode);
    dest.writeString(this.departmentName);
    dest.writeString(this.feeNo);
    dest.writeString(this.mergingName);
    dest.writeDouble(this.totalFee);
    dest.writeString(this.pharmacyId);
    dest.writeInt(this.boilSign);
    dest.writeString(this.departmentCode);
    dest.writeString(this.doctorName);
    dest.writeString(this.feeTypeCode);
    dest.writeString(this.feeDate);
    dest.writeString(this.identificationNumber);
    dest.writeLong(this.countDown);
    dest.writeString(this.emergencyNumber);
    dest.writeString(this.hospitalCode);
    dest.writeString(this.hospitalName);
    dest.writeTypedList(this.detailsItems);
    dest.writeString(this.takeWay);
    // The boolean is stored as a byte, 1 for true and 0 for false, and the constructor treats any
    // non-zero byte as true.
    dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
  }

  protected ToPayMergingItemVo(Parcel in) {
    this.feeTypeName = in.readString();
    this.doctorCode = in.readString();
    this.mergingSubtotal = in.readDouble();
    this.mergingCode = in.readInt();
    this.departmentName = in.readString();
    this.feeNo = in.readString();
    this.mergingName = in.readString();
    this.totalFee = in.readDouble();
    this.pharmacyId = in.readString();
    this.boilSign = in.readInt();
    this.departmentCode = in.readString();
    this.doctorName = in.readString();
    this.feeTypeCode = in.readString();
    this.feeDate = in.readString();
    this.identificationNumber = in.readString();
    this.countDown = in.readLong();
    this.emergencyNumber = in.readString();
    this.hospitalCode = in.readString();
    this.hospitalName = in.readString();
    // A null detailsItems is written as -1 and read back as null, so callers iterating it still
    // need a null check after a round trip.
    this.detailsItems = in.createTypedArrayList(ToPayDetailItemVo.CREATOR);
    this.takeWay = in.readString();
    this.isSelected = in.readByte() != 0;
  }

  public static final Creator<ToPayMergingItemVo> CREATOR = new Creator<ToPayMergingItemVo>() {
    @Override
    public ToPayMergingItemVo createFromParcel(Parcel source) {
      return new ToPayMergingItemVo(source);
    }

    @Override
    public ToPayMergingItemVo[] newArray(int size) {
      return new ToPayMergingItemVo[size];
    }
  };

  /**
   * 是否是西药（西药费或成药费）
   *
   * @return true 是
   */
  public boolean isWesternMedicine() {
    // Both the constant "1" and the literal "2" count as western medicine, matching the 西药费 and
    // 成药费 codes in the feeTypeCode comment. A null code fails both equals calls and returns false.
    return ADVICE_TYPE_WESTERN_MEDICINE.equals(feeTypeCode)
        || "2".equals(feeTypeCode);
  }

  /**
   * 是否是中药
   *
   * @return true 是
   */
  public boolean isChineseHerbalMedicine() {
    return ADVICE_TYPE_CHINESE_HERBAL_MEDICINE.equals(feeTypeCode);
  }

  public boolean isPrescription() {
    // True exactly for feeTypeCode "1", "2" or "3". For example, a group with feeTypeCode "7"
    // (检验费) or "9" returns false from both checks, so it is not a prescription.
    return isWesternMedicine() || isChineseHerbalMedicine();
  }
}
