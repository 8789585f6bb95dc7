/*
 * Serializable patient record that the module passes around. Its certificate details sit in a
 * nested object that is created eagerly, so callers can set its fields directly.
 */
package com.dallavan.mhealthp.healthcard.model;

import java.io.Serializable;

/**
 * 健康卡的就诊人(由宿主的就诊人转换而来，或由健康卡信息生成)
 */
public class FamilyVo implements Serializable {
    public String personName;
    public Certificate certificate = new Certificate();
    public String mpiId;//病人id
    public String sex;//1男 2女
    public String phoneNo;
    public String dob;//出生日期
    public String nation;//民族编码
    public String nationText;
    public String address;//居住地址
    public String workaddress;//工作单位地址
    public String healthCard;//电子健康卡id

    public String getSexValue() {
        // Any code other than "1" or "2", null included, yields an empty string.
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }

    public static class Certificate implements Serializable {
        public String certificateType;//证件类型，01居民身份证
        public String certificateNo;
    }
}
