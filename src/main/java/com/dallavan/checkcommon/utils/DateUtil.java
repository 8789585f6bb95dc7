/*
 * Adds two helpers to the base date utility: signed milliseconds until a given time and a
 * countdown label.
 */
package com.dallavan.checkcommon.utils;

import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil extends com.dallavan.baselib.util.DateUtil {

    /**
     * 从现在到yyyy-MM-dd HH:mm:ss(或yyyy-MM-dd)时刻的毫秒数，已过去为负
     */
    public static long getTimeGap(String dateTime) {
        return getLongTimeByStr02(dateTime) - System.currentTimeMillis();
    }

    /**
     * 剩余秒数显示为"待支付 HH:mm:ss"
     */
    public static String secondsToHHMMSS2(Long seconds) {
        // For example, 3725 seconds gives 1, 2 and 5, shown as 01:02:05; hours do not wrap at 24.
        return String.format(Locale.CHINA, "待支付 %02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
