/*
 * Validates 18-character ID numbers and reads sex and birth date from fixed positions. getSex and
 * getBirthDay do no checks of their own, so pass them a string that isIdCardValid accepted.
 */
package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 18位居民身份证校验及信息读取
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验格式、出生日期和末位校验码
     */
    public static boolean isIdCardValid(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as month 13 or February 30 in characters 6 to 13
        // instead of rolling them over.
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, modulo 11, indexes CHECK_CODES. A sum of 145
        // gives 145 % 11 = 2, so the last character must be X, or x since it is upper-cased.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * 性别：第17位奇数为"男"，偶数为"女"
     */
    public static String getSex(String idCard) {
        // Index 16 is the seventeenth character.
        return (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /**
     * 出生日期，格式yyyy-MM-dd
     */
    public static String getBirthDay(String idCard) {
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }
}
