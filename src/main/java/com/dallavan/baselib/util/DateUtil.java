/*
 * Date helpers built on SimpleDateFormat with the China locale, mostly working on yyyy-MM-dd
 * strings. Parsing goes through parse, which gives null for null or unreadable input, and the
 * callers map that to "", 0 or null; each call builds its own formatter, so no formatter is
 * shared.
 */
package com.dallavan.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期字符串默认格式为yyyy-MM-dd
 */
public class DateUtil {
    public static final String format0 = "yyyy-MM-dd";
    public static final String format1 = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String date, String pattern) {
        if (date == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient and reads only a leading match, so month 13 rolls into
            // the next year and trailing text is ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 日期字符串从fromFmt格式转为toFmt格式，无法解析时返回""
     */
    public static String formatDateStr(String date, String fromFmt, String toFmt) {
        Date d = parse(date, fromFmt);
        return d == null ? "" : dateFormat(d, toFmt);
    }

    /**
     * 按pattern解析日期字符串，无法解析时返回null
     */
    public static Date getDateTime(String pattern, String date) {
        // Note the argument order: pattern first, then the date.
        return parse(date, pattern);
    }

    /**
     * 毫秒时间按pattern格式化
     */
    public static String getDateTime(String pattern, long time) {
        return dateFormat(new Date(time), pattern);
    }

    /**
     * 毫秒时间格式化为yyyy-MM-dd HH:mm
     */
    public static String getDateTime(long time) {
        return getDateTime("yyyy-MM-dd HH:mm", time);
    }

    public static String getBirthDateTime(long time) {
        return getDateTime(format0, time);
    }

    /**
     * yyyy-MM-dd转为毫秒，无法解析时返回0
     */
    public static long getLongTimeByStr(String date) {
        Date d = parse(date, format0);
        return d == null ? 0 : d.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm:ss(或yyyy-MM-dd)转为毫秒，无法解析时返回0
     */
    public static long getLongTimeByStr02(String date) {
        // A date-only string fails the long pattern because it has no time, and the short pattern
        // then reads it as midnight.
        Date d = parse(date, format1);
        if (d == null) {
            d = parse(date, format0);
        }
        return d == null ? 0 : d.getTime();
    }

    /**
     * 按出生时间(毫秒)计算周岁，0(未知)返回0
     */
    public static int getAge(long birthTime) {
        // 0 is treated as unknown, matching the 0 that getLongTimeByStr returns for unreadable
        // input.
        if (birthTime == 0) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthTime);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        // For example, a year difference of 30 in the same month, with today's day 10 before birth
        // day 20, gives 29.
        if (month < 0 || (month == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth time in the future yields a negative age, which is clamped to 0.
        return Math.max(age, 0);
    }

    public static String getTodayDate() {
        return dateFormat(new Date(), format0);
    }

    private static String addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add carries over, so one day before the 1st is the last day of the previous
        // month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return dateFormat(c.getTime(), format0);
    }

    /**
     * 前一天
     */
    public static String getBeforeDateStr(Date date) {
        return addDays(date, -1);
    }

    public static String getBeforeDateStr(String date) {
        // The string must parse as yyyy-MM-dd; otherwise strToDate gives null and setTime throws
        // NullPointerException.
        return addDays(strToDate(date), -1);
    }

    /**
     * 后一天
     */
    public static String getAfterDateStr(String date) {
        return addDays(strToDate(date), 1);
    }

    /**
     * 日期是否为今天或今天以后
     */
    public static boolean isAfterToday(String date) {
        // Today itself counts as after today.
        return !isDate01BeforeDate02(date, getTodayDate());
    }

    /**
     * date01是否早于date02
     */
    public static boolean isDate01BeforeDate02(String date01, String date02) {
        // Plain string order matches date order only when both strings use the same zero-padded
        // yyyy-MM-dd form.
        return date01.compareTo(date02) < 0;
    }

    public static boolean isSameDate(Date d1, Date d2) {
        // Compares calendar days only; the time of day is ignored.
        return dateFormat(d1, format0).equals(dateFormat(d2, format0));
    }

    /**
     * yyyy-MM-dd转为Date，无法解析时返回null
     */
    public static Date strToDate(String date) {
        return parse(date, format0);
    }
}
