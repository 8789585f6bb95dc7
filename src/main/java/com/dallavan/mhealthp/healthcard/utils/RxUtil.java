package com.dallavan.mhealthp.healthcard.utils;

/**
 * 即common的RxUtil(setOnClickListener防重复点击)
 */
public class RxUtil extends com.dallavan.common.util.RxUtil {
}
