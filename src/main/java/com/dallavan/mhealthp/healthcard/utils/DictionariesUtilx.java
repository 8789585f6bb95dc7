/*
 * Maps health card ID-type codes to display names; any unknown code, or null, becomes the generic
 * other-document label.
 */
package com.dallavan.mhealthp.healthcard.utils;

public class DictionariesUtilx {

    /**
     * 健康卡证件类型编码对应的名称(编码见HealthCardHelper的转换)
     */
    public static String getIdtype(String idType) {
        if ("01".equals(idType)) {
            return "居民身份证";
        } else if ("04".equals(idType)) {
            return "港澳居民身份证";
        } else if ("11".equals(idType)) {
            return "台湾居民身份证";
        }
        return "其他证件";
    }
}
