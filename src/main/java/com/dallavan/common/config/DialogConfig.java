package com.dallavan.common.config;

/**
 * 对话框配置
 */


public class DialogConfig {

    /**
     * 标准对话框1
     */
    public static final String DIALOG_TYPE_STANDARD1 = "标准对话框1";

    /**
     * 标准对话框2
     */
    public static final String DIALOG_TYPE_STANDARD2 = "标准对话框2";

}
