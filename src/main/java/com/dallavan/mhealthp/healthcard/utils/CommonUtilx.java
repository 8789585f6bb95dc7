/*
 * Masking helpers for showing ID numbers and phone numbers.
 */
package com.dallavan.mhealthp.healthcard.utils;

import com.dallavan.baselib.util.StringUtil;

public class CommonUtilx {

    /**
     * 证件号打码：保留前3位和后4位，如1101**********4516
     */
    public static String getCardStrToHide(String card) {
        // Null and strings of seven characters or fewer come back unchanged, since nothing would
        // be left to mask.
        if (card == null || card.length() <= 7) {
            return card;
        }
        StringBuilder builder = new StringBuilder(card.substring(0, 3));
        // An 18-character ID keeps 3 + 4 characters and gets 11 stars.
        for (int i = 3; i < card.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(card.substring(card.length() - 4)).toString();
    }

    /**
     * 手机号中间四位打码
     */
    public static String getPhoneStr(String phone) {
        return StringUtil.mobileReplaceWithStar(phone);
    }
}
