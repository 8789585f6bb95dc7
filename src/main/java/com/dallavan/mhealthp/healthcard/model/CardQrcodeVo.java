/*
 * Response model holding the health card QR image, exposed through one getter.
 */
package com.dallavan.mhealthp.healthcard.model;

/**
 * 电子健康卡二维码，ehealthCode为Base64编码的图片
 */
public class CardQrcodeVo {
    public String ehealthCode;

    public String getEhealthCode() {
        return ehealthCode;
    }
}
