/*
 * Plain field holder for a billing rule: module, province, city, delivery-mode and hospital codes
 * as strings, plus piece and drugType as ints.
 */
package com.dallavan.pay.model;

public class SysBillingRuleVo {
  /**
   * moduleId : 30070303
   * provinceCode : 330000
   * cityCode : 330300
   * deliveryModeCode : 1
   * hospitalCode : 35103400
   * piece : 1
   * drugType : 3
   */

  public String moduleId;
  public String provinceCode;
  public String cityCode;
  public String deliveryModeCode;
  public String hospitalCode;
  public int piece;
  public int drugType;
}
