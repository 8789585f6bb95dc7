/*
 * Shared constants: yes/no values in int and string form, string keys for stored values and
 * configuration lookups, default strings placed beside some of those keys, and small integer codes
 * for evaluation kinds and service entries.
 */
package com.dallavan.common;

public class BaseConstant {
    /**
     * The string forms mirror the int forms, for comparing values that arrive as text, such as "1"
     * against YES_STR.
     */
    public static final int YES_INT = 1;
    public static final int NO_INT = 0;
    public static final String YES_STR = "1";
    public static final String NO_STR = "0";

    public static final String MODULE_ID_PREPAY = "013000";             //预交金模块在APP配置表里的ID
    public static final String IS_OPEN_PRESONAL_PROTECTED = "isOpenPersonalProtected";//是否开启用户隐私保护框
    public static final String SOURCE="source";//来源


    /**
     * Key names for passing a route path and its bundle along together.
     */
    public static final String AROUTER_PATH = "AROUTER_PATH";
    public static final String AROUTER_BUNDLE = "AROUTER_BUNDLE";
    public static final String BASE_HTTP_URL = "baseHttpUrl";
    /**
     * Each DEFAULT_ string sits beside the key it is named after; the "0" and "1" values used here
     * equal NO_STR and YES_STR.
     */
    public static final String SIGN_ON_LINE = "CI_IsOnLine";
    public static final String DEFAULT_SIGN_ON_LINE = "0";
    public static final String SIGN_DISTANCE = "CI_range_lim";
    public static final String DEFAULT_SIGN_DISTANCE = "1";
    public static final String ONLINE_CREATE_ARCHIVES = "ol_archivable";// 在线开通就诊卡
    public static final String APPOINT_WITHOUT_PROFILE = "OA_IsCertification";// 现场就诊卡
    public static final String APPOINT_PAY_TYPE = "OA_pay_type";// 预约缴费类型
    public static final String DEFAULT_APPOINT_PAY_TYPE = "1";//默认预约缴费类型
    public static final String APPOINT_NEED_JUDGE = "CR_is_have_a_medical_record";
    public static final String DEFAULT_APPOINT_NEED_JUDGE = "0";
    public static final String ADVERTISEMENT_JSON = "advertisementJson";
    public static final String ADVERTISEMENT_URL = "advertisementUrl";
    public static final String MOBILE = "mobile";
    public static final String IS_REMIND_MSG = "isRemindMsg";
    public static final String IS_LOGIN = "isLogin";
    public static final String LOGIN_USER = "loginUserVo";
    public static final String CHAT_USER = "chatUserVo";
    public static final String IS_CLOUD = "isCloud";
    public static final String IS_FIRST = "isFirst";
    public static final String EVALUATE_TEMPLATE_ID = "evaluateTemplateId";

    /**
     * Evaluation kinds numbered 1 to 3.
     */
    public static final int EVALUATE_TWZX    = 1;// 问诊评价
    public static final int EVALUATE_CLOUD   = 2;// 云诊室评价
    public static final int EVALUATE_FZPY    = 3;// 复诊评价

    /**
     * These codes 1 to 5 overlap the evaluation codes 1 to 3, so an int alone does not tell the
     * two sets apart; the context in which it is used must.
     */
    public static final int JCYY    = 1;//检查预约
    public static final int CYDY    = 2;//采样点预约
    public static final int SSCX    = 3;//术室查询
    public static final int BLFY    = 4;//病理复印
    public static final int DZJKK   = 5;//电子健康卡


}
