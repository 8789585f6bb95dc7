/*
 * Gathers shared constants for the health-card module: a request path pattern, three X- prefixed
 * key names, and numbered four-digit string codes grouped by thousands. It also holds the two
 * pay-platform ints that HcardConfig uses, and two dotted action strings.
 */
package com.dallavan.mhealthp.healthcard;

public class HcardConstant {
    public static final String JSONREQUEST = "*.jsonRequest";

    public static final String SERVICE_ID = "X-Service-Id";
    public static final String SERVICE_METHOD = "X-Service-Method";
    public static final String ACCESS_TOKEN = "X-Access-Token";

    /**
     * Each group starts at a round thousand (1000, 2000, 3000, 4000), and its members add _01
     * onward to the last digits. For example, BLFY_OTHER_HKB_03 is "3003". Values are strings, so
     * compare them with equals.
     */
    public static final String BLFY_SELF_SFZ = "1000";
    public static final String BLFY_SELF_SFZ_01 = "1001";
    public static final String BLFY_SELF_SFZ_02 = "1002";
    public static final String BLFY_SELF_SFZ_03 = "1003";
    public static final String BLFY_OTHER_SFZ = "2000";
    public static final String BLFY_OTHER_SFZ_01 = "2001";
    public static final String BLFY_OTHER_SFZ_02 = "2002";
    public static final String BLFY_OTHER_SFZ_03 = "2003";
    public static final String BLFY_OTHER_SFZ_04 = "2004";
    public static final String BLFY_OTHER_SFZ_05 = "2005";
    public static final String BLFY_OTHER_HKB = "3000";
    public static final String BLFY_OTHER_HKB_01 = "3001";
    public static final String BLFY_OTHER_HKB_02 = "3002";
    public static final String BLFY_OTHER_HKB_03 = "3003";
    public static final String BLFY_OTHER_HKB_04 = "3004";
    public static final String BLFY_OTHER_HKB_05 = "3005";
    public static final String BLFY_OTHER_CSZM = "4000";
    public static final String BLFY_OTHER_CSZM_01 = "4001";
    public static final String BLFY_OTHER_CSZM_02 = "4002";
    public static final String BLFY_OTHER_CSZM_03 = "4003";
    public static final String BLFY_OTHER_CSZM_04 = "4004";

    /**
     * HcardConfig's default pay platform, 2, equals ALIPAY.
     */
    public static final int WECHAT = 3;
    public static final int ALIPAY = 2;

    public static final String MyInfoNationality_ACTION = "com.dallavan.mhealthp.my.info.nationality";
    public static final String MyInfo_settingACTION   = "com.dallavan.hcn.pub.info.setting.action";
}
