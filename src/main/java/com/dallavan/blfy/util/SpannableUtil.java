package com.dallavan.blfy.util;

/**
 * 金额等富文本
 */
public class SpannableUtil extends com.dallavan.common.util.SpannableUtil {
}
