/*
 * String checks and edits; null input counts as no match, or is returned as is.
 */
package com.dallavan.baselib.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 是否为11位手机号(1开头)
     */
    public static boolean isMobileNum(String mobile) {
        // matches must cover the whole string, so surrounding spaces or a +86 prefix fail.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static boolean isContainChinese(String str) {
        // The range is the basic CJK Unified Ideographs block; one matching character is enough
        // for find.
        return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    /**
     * 手机号中间四位替换为****
     */
    public static String mobileReplaceWithStar(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Keeps the first three characters and everything from index 7, so "13812345678" becomes
        // "138****5678". Longer strings keep their extra tail.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 按字面替换全部target，str为null时返回""
     */
    public static String replaceAll(String str, String target, String replacement) {
        return str == null ? "" : str.replace(target, replacement);
    }
}
