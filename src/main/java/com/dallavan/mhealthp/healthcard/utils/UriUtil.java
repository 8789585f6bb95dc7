package com.dallavan.mhealthp.healthcard.utils;

import com.dallavan.baselib.util.GetImagePathUtil;

/**
 * 即baselib的GetImagePathUtil(getPath：Uri转文件路径)
 */
public class UriUtil extends GetImagePathUtil {
}
