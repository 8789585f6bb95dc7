package com.dallavan.checkcommon.utils;

/**
 * MD5 摘要（请求签名）
 */
public class MD5 extends com.dallavan.baselib.util.MD5 {
}
