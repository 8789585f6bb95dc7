/*
 * Holds fixed project settings in one place. These cover the debug and log switches and the log
 * tag, the app type and Android source ids, the WeChat pay app id and domain, the FileProvider
 * authority and the health card validity in days.
 */
package com.dallavan.common.config;

/**
 * 项目配置
 */

public class ProjectConfig {
    /**
     * 是否为调试模式
     */
    public static final boolean debug = true;
    /**
     * 我需要显示日志TAG
     */
    public static final String TAG = "dataLog";
    /**
     * 是显示log
     */
    public static final boolean showLog = true;

    /**
     * Kept as the string "1", unlike the int SOURCE_ANDROID.
     */
    public static final String app_type = "1";

    /**
     * 标识安卓来源
     */
    public static final int SOURCE_ANDROID = 2;
    /**
     * 微信支付,请参考支付申请成功邮件中的APPID,AppId由开发者提交应用的时候，由微信开放平台自动生成的
     */
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    /**
     * 微信支付域名
     */
    public static final String WX_PAY_DOMAIN_NAME = "https://www.pay.example";
    /**
     * FileProvider uri 标识符
     */
    public static final String AUTHORITY = "com.dallavan.ycsyhlwyy.pub.provider";

    /**
     * 电子健康卡有效期（天）
     */
    public static final long DZJKK_MAX_DAY=3650L;

}
