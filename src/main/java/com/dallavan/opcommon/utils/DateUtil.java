package com.dallavan.opcommon.utils;

/**
 * 日期工具
 */
public class DateUtil extends com.dallavan.baselib.util.DateUtil {

    /**
     * yyyy-MM-dd HH:mm:ss 显示为 yyyy-MM-dd HH:mm
     */
    public static String getYMDHM(String dateTime) {
        return formatDateStr(dateTime, format1, "yyyy-MM-dd HH:mm");
    }
}
