package com.dallavan.common.constant;

/**
 * 功能模块Id
 */


public class ModuleId {
    /**
     * 首页
     */
    public final static String HOME = "000000";

    /**
     * 门诊复诊挂号
     */
    public final static String MZFY = "007000";

    /**
     * 排队
     */
    public final static String QUEUE = "005000";

    /**
     * 住院缴费
     */
    public final static String ZJZF = "023000";

    /**
     * 住院预交金充值
     */
    public final static String RECHARGE = "002000";

    /**
     * 我的预约
     */
    public final static String APPOINTMENT = "001000";
    /**
     * 同行人(家庭成员)管理
     */
    public final static String FAMILY_MANAGMENT = "038000";
    /**
     * 同行人(家庭成员)管理-完善信息
     */
    public final static String FAMILY_MANAGMENT_COMPLETE_INFO = "038001";

    /**
     * 同行人(家庭成员)管理-身份认证
     */
    public final static String FAMILY_MANAGMENT_USERID_AUTH = "038002";

    /**
     * 检查检验项目查询
     */
    public final static String CHECK_APPOINTMENT = "029000";
    /**
     * 检查检验查询
     */
    public final static String OPERATIVE_INQUIRY = "032000";

    /**
     * 电子凭证
     */
    public final static String SIGN_TICKET = "004000";

    /**
     * 用药查询
     */
    public final static String REVIEW_MEDICATION = "016000";

    /**
     * 门诊报告
     */
    public final static String REPORT_MZ = "006000";

    /**
     * 住院报告
     */
    public final static String REPORT_ZY = "011000";

    /**
     * 预约挂号取消记录
     */
    public final static String APPOINTMENT_RECORD = "001001";

    /**
     * 住院记录
     */
    public final static String INHOSPITAL_APPOINTMENT = "034000";


    /**
     * 点押金
     */
    public final static String PREPAY = "013000";

    /**
     * 民众服务
     */
    public final static String BLFY = "030000";

    /**
     * 院内服务
     */
    public final static String CYJS = "043000";

    /**
     * 云门诊门诊病人
     */
    public final static String CLOUD_CLINIC_PATIENT = "017000";

    /**
     * 云门诊医生端
     */
    public final static String CLOUD_CLINIC_DOCTOR = "028000";

    /**
     * 预约挂号取消记录(未取票)
     */
    public final static String APPOINTMENT_RECORD_UNDO = "001002";

    /**
     * 预约挂号取消记录(全部)
     */
    public final static String APPOINTMENT_RECORD_ALL = "001003";
}
