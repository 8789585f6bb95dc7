package com.dallavan.common.constant;

/**
 * 软件文字配置常量
 */


public class TextConfigCode {

    /**
     * 个人隐私保护说明
     */
    public static final String PRIVACY_PROTECTION="US_privacy_protect";

    /**
     * 统一管理-完善患者信息页面头部文字
     */
    public static final String FAMILY_MANAGMENT_COMPLETE_INFO = "PM_pi_reminder";

    /**
     * 统一管理-个人信息认证页面头部文字
     */
    public static final String FAMILY_MANAGMENT_USERID_AUTH = "PM_au_reminder";
}
