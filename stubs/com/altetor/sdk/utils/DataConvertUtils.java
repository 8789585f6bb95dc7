/* Stand-in for the missing parts of the Altetor indoor-location SDK (not served; nothing in the app starts its downloads). */
package com.altetor.sdk.utils;

public class DataConvertUtils {
    public static long getCurrentTimestampMillisecond() {
        return System.currentTimeMillis();
    }
}
