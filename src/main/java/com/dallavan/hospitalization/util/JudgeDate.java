/*
 * Strict check that a whole string parses under a SimpleDateFormat pattern.
 */
package com.dallavan.hospitalization.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient, so "2024-02-30" with "yyyy-MM-dd" is rejected instead of rolling over.
        format.setLenient(false);
        try {
            format.parse(date);
            ParsePosition position = new ParsePosition(0);
            format.parse(date, position);
            // Parsing ignores trailing text, so this check rejects "2024-03-07x".
            return position.getIndex() == date.length();
        } catch (ParseException | NullPointerException e) {
            // A null date also ends here as false.
            return false;
        }
    }
}
