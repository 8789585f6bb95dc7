/*
 * Plain public fields for one visit card; isSelected is view state, not card data.
 */
package com.dallavan.common.model;

/**
 * 建档/认证时查到的就诊卡，isSelected为选卡对话框中的勾选状态
 */
public class CardVo {
    public String patientCode;//患者编号
    public String patientMedicalCardNumber;//就诊卡号码
    public String patientMedicalCardType;//就诊卡类型
    public String patientMedicalCardName;//就诊卡名称
    public String patientNature;//患者性质
    public boolean isSelected;
}
