/*
 * Health card data returned by the server, with getters for key fields, a sex label, and
 * buildFamilyVo, which copies the card's fields into a FamilyVo.
 */
package com.dallavan.mhealthp.healthcard.model;

/**
 * 电子健康卡信息，verifyState：0未申请，1审核通过，2审核中，3审核不通过
 */
public class HealthCardInfoVo {
    public String verifyState;
    public String ehealthCardId;
    public String patientId;
    public String idType;
    public String idNo;
    public String name;
    public String gender;//1男 2女
    public String nation;
    public String nationText;
    public String birthday;//yyyyMMdd
    public String cellphone;
    public String address;
    public String unit;

    public String getVerifyState() {
        return verifyState;
    }

    public String getEhealthCardId() {
        return ehealthCardId;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getName() {
        return name;
    }

    public String getSexValue() {
        return "1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "";
    }

    /**
     * 由卡上信息生成就诊人，修改卡信息时使用(dob为yyyyMMdd)
     */
    public FamilyVo buildFamilyVo() {
        // Field names differ between the two models: patientId becomes mpiId, unit becomes
        // workaddress and ehealthCardId becomes healthCard. The birthday keeps the card's format
        // unchanged.
        FamilyVo vo = new FamilyVo();
        vo.personName = name;
        // FamilyVo already creates certificate, so its fields can be set here without a null
        // check.
        vo.certificate.certificateType = idType;
        vo.certificate.certificateNo = idNo;
        vo.mpiId = patientId;
        vo.sex = gender;
        vo.phoneNo = cellphone;
        vo.dob = birthday;
        vo.nation = nation;
        vo.nationText = nationText;
        vo.address = address;
        vo.workaddress = unit;
        vo.healthCard = ehealthCardId;
        return vo;
    }
}
