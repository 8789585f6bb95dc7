/*
 * Small string helpers: joining varargs with or without single spaces while skipping empty pieces,
 * a password-strength regex, and fallbacks for empty values.
 */
package com.dallavan.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 对字符串进行拼接，以空格分隔
     * @param params 要拼接的一组字符串         会自动去掉空字符串
     */
    public static String appendIncludeSpaceStr(String... params) {
        // Null and empty entries are skipped, and every kept one gets a trailing space that the
        // final trim removes: ("a", "", null, "b") gives "a b". The trim also strips outer
        // whitespace from the first and last pieces.
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (!TextUtils.isEmpty(param)) {
                builder.append(param).append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * 对字符串进行拼接
     * @param params 要拼接的一组字符串         会自动去掉空字符串
     */
    public static String appendStr(String... params) {
        StringBuilder builder = new StringBuilder();
        for (String param : params) {
            if (!TextUtils.isEmpty(param)) {
                builder.append(param);
            }
        }
        return builder.toString().trim();
    }

    /**
     * 对广义Object对象进行拼接，以空格分隔
     * @param params 要拼接的一组对象           会自动忽略null
     */
    public static String appendIncludeSpaceObj(Object... params) {
        StringBuilder builder = new StringBuilder();
        for (Object param : params) {
            // String.valueOf gives each object's toString text, so (1, 2.5) joins as "1 2.5".
            String paramStr = String.valueOf(param);
            if (paramStr != "null") {
                builder.append(paramStr).append(" ");
            }
        }
        return builder.toString().trim();
    }

    /**
     * 对广义Object对象进行拼接
     * @param params 要拼接的一组对象   会自动忽略null
     */
    public static String appendObj(Object... params) {
        StringBuilder builder = new StringBuilder();
        for (Object param : params) {
            String paramStr = String.valueOf(param);
            if (paramStr != "null") {
                builder.append(paramStr);
            }
        }
        return builder.toString().trim();
    }

    /**
     * 密码须为8-20位，且同时包含数字、小写字母和大写字母
     */
    public static boolean isLegalPwd(String password) {
        // Three lookaheads each demand, anywhere in the string, a digit, a lowercase ASCII letter
        // and an uppercase ASCII letter. The length check counts every character, symbols
        // included, so "Abcdefg1" passes and "abcdefg1" fails. A null password throws from
        // matcher.
        String regex = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,20}$";
        return Pattern.compile(regex).matcher(password).matches();
    }
    /**
     * 如果为空则返回""，否则返回本身
     */
    public static String filter(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
    /**
     * 如果为空则返回"暂无"，否则返回本身
     */
    public static String filterDefault(String str) {
        return TextUtils.isEmpty(str) ? "暂无" : str;
    }
    /**
     * 过滤多个字符串，如果有为空的则返回""，否则返回拼接的字符串
     */
    public static String filterCompose(String... str) {
        // Any null or empty entry makes the whole result empty, so ("a", null) gives "". Otherwise
        // the result is the trimmed concatenation, and no arguments at all give "".
        for (String s : str) {
            if (TextUtils.isEmpty(s)) {
                return "";
            }
        }

        return appendStr(str);
    }

}
