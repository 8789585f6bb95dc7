package com.dallavan.mhealthp.healthcard.utils;

import com.dallavan.baselib.util.DateUtil;

/**
 * 即baselib的DateUtil(formatDateStr等)
 */
public class DateUtilx extends DateUtil {
}
