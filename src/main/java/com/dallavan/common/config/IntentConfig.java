/*
 * Defines integer request codes 101 to 103; each value differs so that returned requests can be
 * told apart.
 */
package com.dallavan.common.config;

/**
 * 意图请求码参数配置
 */

public class IntentConfig {
    public static final int INTENT_OPEN_CAMERA = 101;

    public static final int OPEN_SINGLE_PIC_ALBUM_CODE = 102;

    /**
     * 请求预约挂号打开流调表请求码
     */
    public static final int INTENT_OPEN_YYGH_LDB=103;

}
