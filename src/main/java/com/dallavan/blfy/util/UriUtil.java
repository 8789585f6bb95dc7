package com.dallavan.blfy.util;

/**
 * 相册返回的Uri转为文件路径
 */
public class UriUtil extends com.dallavan.baselib.util.GetImagePathUtil {
}
