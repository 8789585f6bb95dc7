/*
 * String helpers for the health card module, most of them delegating to Android TextUtils or
 * baselib StringUtil.
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.text.TextUtils;

import com.dallavan.baselib.util.StringUtil;

public class StringUtilx {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 超过limit个字时截取前limit个字加"..."，null返回""
     */
    public static String getTextLimit(String text, int limit) {
        if (text == null) {
            return "";
        }
        // With a limit of 5, "abcdefg" becomes "abcde...", while a text of exactly 5 characters
        // comes back unchanged.
        return text.length() > limit ? text.substring(0, limit) + "..." : text;
    }

    public static boolean isMobilPhoneNumber(String phone) {
        return StringUtil.isMobileNum(phone);
    }
}
