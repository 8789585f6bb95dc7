package com.dallavan.checkcommon.utils;

/**
 * 提示
 */
public class ToastUtil extends com.dallavan.baselib.util.ToastUtil {
}
