package com.dallavan.blfy.util;

/**
 * 防重复点击等
 */
public class RxUtil extends com.dallavan.common.util.RxUtil {
}
