/*
 * Top-level holder for a patient's pending bill: who the patient is, which card they use, and the
 * grouped charges to pay. Unlike the items it contains, it is not Parcelable, so it cannot be
 * written into a Parcel as it stands, while its ToPayMergingItemVo elements can. Its public field
 * names match the keys in the sample block below.
 */
package com.dallavan.pay.model;

import java.util.List;

public class ToPayVo {

  /**
   * patientCode : 268304
   * patientMedicalCardNumber : 22010778
   * patientMedicalCardType : 1
   * mergingItems : [{"feeTypeName":"西药费","doctorCode":"12","mergingSubtotal":100,"mergingCode":10,"departmentName":"qqq","feeNo":"12","mergingName":"111","totalFee":200,"pharmacyId":"31232113","boilSign":1,"departmentCode":"12","doctorName":"","feeTypeCode":"2","feeDate":"2017-09-25 16:21:56","identificationNumber":"3","countDown":432131231,"emergencyNumber":"3424234","hospitalCode":"35103400","hospitalName":"第一人民医院","detailsItems":[{"fee":12,"unit":"3","itemName":"test","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":"怒怒怒"}],"takeWay":"1","isSelected":false},{"feeTypeName":"检验费","doctorCode":"12","mergingSubtotal":100,"mergingCode":10,"departmentName":"qqq","feeNo":"12","mergingName":"222","totalFee":200,"pharmacyId":"31232113","boilSign":1,"departmentCode":"12","doctorName":"","feeTypeCode":"7","feeDate":"2017-09-25 16:21:56","identificationNumber":"1061627853911814362","countDown":432131231,"emergencyNumber":"3424234","hospitalCode":"35103400","hospitalName":"第一人民医院","detailsItems":[{"fee":120,"unit":"3","itemName":"test3","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":""},{"fee":121,"unit":"1","itemName":"test5","recipeNumber":"","itemRemark":"","itemNumber":"12","specifications":""}],"takeWay":"1","isSelected":false},{"feeTypeName":"检查费","doctorCode":"12","mergingSubtotal":100,"mergingCode":10,"departmentName":"qqq","feeNo":"12","mergingName":"222","totalFee":200,"pharmacyId":"31232113","boilSign":1,"departmentCode":"12","doctorName":"","feeTypeCode":"6","feeDate":"2017-09-25 16:21:56","identificationNumber":"3","countDown":432131231,"emergencyNumber":"3424234","hospitalCode":"35103400","hospitalName":"第一人民医院","detailsItems":[{"fee":120,"unit":"3","itemName":"test","recipeNumber":"12","itemRemark":"可以","itemNumber":"12","specifications":"wqe"},{"fee":120,"unit":"3","itemName":"test","recipeNumber":"12","itemRemark":"可以","itemNumber":"12","specifications":"wqe"},{"fee":120,"unit":"3","itemName":"test","recipeNumber":"12","itemRemark":"可以","itemNumber":"12","specifications":"wqe"}],"takeWay":"1","isSelected":false},{"feeTypeName":"治疗费","doctorCode":"12","mergingSubtotal":100,"mergingCode":10,"departmentName":"qqq","feeNo":"12","mergingName":"222","totalFee":200,"pharmacyId":"31232113","boilSign":1,"departmentCode":"12","doctorName":"","feeTypeCode":"9","feeDate":"2017-09-25 16:21:56","identificationNumber":"3","countDown":432131231,"emergencyNumber":"3424234","hospitalCode":"35103400","hospitalName":"第一人民医院","detailsItems":[{"fee":120,"unit":"3","itemName":"test8","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":"戈冯"},{"fee":120,"unit":"3","itemName":"test8","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":"戈冯"},{"fee":120,"unit":"3","itemName":"test8","recipeNumber":"12","itemRemark":"","itemNumber":"12","specifications":"戈冯"}],"takeWay":"1","isSelected":false}]
   */

  public String patientCode;// 患者主键ID
  public String patientMedicalCardNumber;// 就诊卡号或医保卡号
  /**
   * patientMedicalCardType is an int, so an unset value stays at 0, which is none of the listed
   * types 1 to 3.
   */
  public int patientMedicalCardType;// 卡类型 1-自费，2-医保，3-职保
  /**
   * Each element carries its own hospital, fee type, totals and isSelected flag. For example, a
   * list holding a 西药费 group with code "2" and a 检验费 group with code "7" has one element whose
   * isPrescription is true and one where it is false. The field stays null until assigned.
   */
  public List<ToPayMergingItemVo> mergingItems;

  public ToPayVo() {
  }

}
