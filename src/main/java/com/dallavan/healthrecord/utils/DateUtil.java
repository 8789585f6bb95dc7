/*
 * Cuts fixed positions out of a date string and returns "" for null or too-short input instead of
 * throwing.
 */
package com.dallavan.healthrecord.utils;

/**
 * 健康记录日期显示，输入为 yyyy-MM-dd 开头的日期字符串
 */
public class DateUtil {

    /**
     * @return 如 "03-07"
     */
    public static String getMD(String date) {
        // Needs at least 10 characters; "2024-03-07 08:00" gives "03-07", taken from indexes 5 to
        // 9.
        return date == null || date.length() < 10 ? "" : date.substring(5, 10);
    }

    /**
     * @return 如 "2024"
     */
    public static String getYear(String date) {
        return date == null || date.length() < 4 ? "" : date.substring(0, 4);
    }

    /**
     * @return 如 "2024-03-07"
     */
    public static String getYMD(String date) {
        return date == null || date.length() < 10 ? "" : date.substring(0, 10);
    }
}
