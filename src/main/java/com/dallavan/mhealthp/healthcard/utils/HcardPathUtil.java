/*
 * Gives the directory path for the module's stored pictures, resolved through the app-wide context
 * on each call.
 */
package com.dallavan.mhealthp.healthcard.utils;

import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.common.config.FileConfig;

public class HcardPathUtil {

    /**
     * 图片存放目录(应用的缓存图片目录)，以"/"结尾
     */
    public static String getStoreDir() {
        return FileConfig.getCachePic(ContextUtil.getContext()).getAbsolutePath() + "/";
    }
}
