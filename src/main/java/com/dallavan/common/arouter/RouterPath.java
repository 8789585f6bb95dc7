/*
 * Holds ARouter route paths as string constants of the form "/group/Name". The first segment is
 * the group that ARouter loads routes by, and the whole string must equal the path registered on
 * the target class. Activities, fragments and two service providers are reached this way, so
 * callers pass these constants to ARouter instead of referring to classes across modules. Two
 * fixed-size lists at the end reuse the constants. One marks routes that need a login and the
 * other marks routes that need completed personal information; each list has 14 entries, and each
 * has exactly one entry the other lacks.
 */
package com.dallavan.common.arouter;

import java.util.Arrays;
import java.util.List;

/**
 * Only static members are declared. Every path constant is a compile-time String constant, so Java
 * copies its value into each class that uses it at compile time. After a value changes, those
 * classes must be recompiled or they keep the old path.
 */
public class RouterPath {

    //-------------APP------------------- AppService
    public static final String APP_SERVICE = "/app/AppService";
    /**
     * Routes in the "/app" group share that group with APP_SERVICE above. ARouter loads a group's
     * route table the first time any path in that group is resolved.
     */
    public static final String APP_LOADING_ACTIVITY = "/app/LoadingActivity";
    public static final String APP_MAIN_TAB_ACTIVITY = "/app/MainTabActivity";
    public static final String APP_AUTHENTICATION_ACTIVITY = "/app/AuthenticationActivity";
    public static final String APP_ADVERTISEMENT_ACTIVITY = "/app/AdvertisementActivity";
    public static final String APP_ABOUT_ACTIVITY = "/app/AboutActivity";
    public static final String APP_SETTING_ACTIVITY = "/app/SettingActivity";
    public static final String APP_MSG_DETAIL_ACTIVITY = "/app/MsgDetailActivity";
    public static final String APP_ELECTRONIC_INVOICE_ACTIVITY = "/app/ElectronicInvoiceActivity";
    public static final String APP_COLLECTION_ACTIVITY = "/app/MyCollectionActivity";
    public static final String APP_ZY_SERVICE_ACTIVITY = "/app/ZyServiceActivity";
    /**
     * The constant name starts with DOC_, but the path sits in the "/app" group, so it is loaded
     * and resolved with the other app routes.
     */
    public static final String DOC_JKDK_ACTIVITY = "/app/JkdkActivity";
    //---------------FAMILY---------------
    public static final String FAMILY_MY_FAMILY_LIST_ACTIVITY = "/family/MyFamilyListActivity";
    public static final String FAMILY_ADD_FAMILY_ACTIVITY = "/family/AddFamilyActivity";
    public static final String FAMILY_COMPLETE_INFO_ACTIVITY = "/family/CompleteInfoActivity";
    public static final String FAMILY_CERTIFICATE_MANAGE_ACTIVITY = "/family/CertificateManageActivity";
    /**
     * Only the completed-information list contains this route; FAMILY_MY_FAMILY_LIST_ACTIVITY is
     * in both lists, and the other family routes are in neither.
     */
    public static final String FAMILY_CERTIFICATE_ACTIVITY = "/family/CertificateActivity";
    public static final String FAMILY_QRCODE_ACTIVITY = "/family/QrcodeActivity";
    public static final String FAMILY_CHANGE_FAMILY_ACTIVITY = "/family/ChangeFamilyActivity";
    public static final String FAMILY_CREATE_PROFILE_ACTIVITY = "/family/CreateProfileActivity";
    public static final String FAMILY_FAMILY_INFO_ACTIVITY = "/family/FamilyInfoActivity";

    //---------------ACCOUNT--------------
    public static final String ACCOUNT_LOGIN_ACTIVITY = "/account/LoginActivity";
    public static final String ACCOUNT_REGISTER_ACTIVITY = "/account/RegisterActivity";
    public static final String ACCOUNT_FORGET_PWD_ACTIVITY = "/account/ForgetPwdActivity";
    public static final String ACCOUNT_MODIFY_PWD_ACTIVITY = "/account/ModifyPwdActivity";
    public static final String ACCOUNT_MODIFY_MOBILE_ACTIVITY = "/account/ModifyMobileActivity";
    public static final String ACCOUNT_LOGOFF_ACTIVITY = "/account/AccountLogoffActivity";
    /**
     * This is the only route that the login list contains and the completed-information list does
     * not; the other account routes, including login and registration, are in neither list.
     */
    public static final String ACCOUNT_SETTING_ACTIVITY = "/account/AccountSettingActivity";
    //-------------COMMON-----------------
    public static final String COMMON_WEB_ACTIVITY = "/common/WebActivity";
    /**
     * The name segment begins with a lowercase letter, unlike its neighbours. ARouter matches
     * paths as exact strings, so the registered route must use this same casing.
     */
    public static final String COMMON_WEB_PIC_SELECT_ACTIVITY = "/common/picSelectWebActivity";
    public static final String COMMON_DICTIONARY_ACTIVITY = "/common/DictionaryActivity";
    public static final String COMMON_IMG_ACTIVITY = "/common/ImgActivity";
    public static final String COMMON_SELECT_HOSP_AREA_ACTIVITY = "/common/SelectHospAreaActivity";
    //-------------SCAN-----------------
    public static final String SCAN_CAPTURE_ACTIVITY = "/scan/CaptureActivity";
    //-------------CHAT-----------------
    public static final String CHAT_UNREAD_MSG_LIST_FRAGMENT = "/chat/UnreadMsgListFragment";
    //-------------ARCHIVES-----------------
    public static final String ARCHIVES_PRESCRIPTION_ACTIVITY = "/archives/PrescriptionActivity";
    /**
     * Both archive routes share the "/archives" group, and neither appears in the filter lists.
     */
    public static final String ARCHIVES_DETAIL_ACTIVITY = "/archives/ArchivesDetailActivity";
    //------------OTHER-------------------
    public static final String ORDER_CHECK_EXPRESS_ACTIVITY = "/order/CheckExpressActivity";    // 查看快递
    public static final String ORDER_INSTRUCTIONS_OF_TAKE_ACTIVITY = "/order/InstructionsOfTakeActivity";    //取药说明
    /**
     * ORDER_SCAN_CODE_EXECUTE_ACTIVITY near the end also uses the "/order" group, so it is loaded
     * in the same group table as these three.
     */
    public static final String ORDER_ACTIVITY = "/order/OrderActivity";    //订单

    /**
     * Only this entry route of the "/remoteservice" group is in both filter lists; the chat, web,
     * drug order and consultation record routes below are in neither.
     */
    public static final String REMOTE_SERVICE_HOME_ACTIVITY = "/remoteservice/RemoteServiceHomeActivity";    //远程服务首页

    /**
     * This is a fragment path. ARouter's navigation() returns a new fragment instance for it
     * instead of starting an activity, so the caller must cast the result and attach it itself.
     */
    public static final String REMOTE_SERVICE_DRUG_ORDER_FRAGMENT = "/remoteservice/DrugOrderFragment";
    public static final String REMOTE_SERVICE_CONSULTATION_RECORD_ACTIVITY = "/remoteservice/MyConsultationRecordActivity";
    public static final String REMOTE_SERVICE_DRUG_ORDER_ACTIVITY = "/remoteservice/DrugOrderActivity";
    public static final String REMOTE_SERVICE_CHAT_ACTIVITY = "/remoteservice/RemoteServiceChatActivity";
    public static final String REMOTE_SERVICE_WEB_ACTIVITY = "/remoteservice/RemoteServiceWebActivity";

    /**
     * Like the other fragment paths, these two are built through navigation() and attached by the
     * caller.
     */
    public static final String REPORT_INSPECT_FRAGMENT = "/report/InspectReportFragment";
    public static final String REPORT_CHECK_FRAGMENT = "/report/CheckReportFragment";
    /**
     * Only this entry route of the "/report" group is in the filter lists; none of the inspect or
     * check pages and details is listed.
     */
    public static final String REPORT_HOME_ACTIVITY = "/report/ReportHomeActivity";    //报告大类
    public static final String REPORT_INSPECT_ACTIVITY = "/report/InspectReportActivity";    //检验报告
    public static final String REPORT_INSPECT_DETAIL_ACTIVITY = "/report/InspectDetailActivity";    //检验报告详情
    public static final String REPORT_CHECK_ACTIVITY = "/report/CheckReportActivity";    //检查报告
    public static final String REPORT_CHECK_DETAIL_ACTIVITY = "/report/CheckDetailActivity";    //检查报告详情


    /**
     * Shares the "/prepay" group with PREPAY_RECORD_ACTIVITY at the end of the constants, but only
     * this route is in the filter lists.
     */
    public static final String PREPAY_HOME_ACTIVITY = "/prepay/PrepayHomeActivity";    //住院预交金缴费

    /**
     * SIGN_HOME_ACTIVITY is in both filter lists, and SIGN_GHD_ACTIVITY is in neither.
     */
    public static final String SIGN_HOME_ACTIVITY = "/sign/SignHomeActivity";
    public static final String SIGN_GHD_ACTIVITY = "/sign/GhdActivity";    //挂号单

    /**
     * Of the three queue routes, only QUEUE_TWO_TAB_ACTIVITY is in the lists. For example, a path
     * equal to "/queue/QueueHomeActivity" or "/queue/CloudQueueActivity" matches neither list,
     * while "/queue/TwoTabQueueActivity" matches both.
     */
    public static final String QUEUE_HOME_ACTIVITY = "/queue/QueueHomeActivity";    //排队叫号入口
    public static final String QUEUE_TWO_TAB_ACTIVITY = "/queue/TwoTabQueueActivity";    //排队叫号入口
    public static final String QUEUE_CLOUD_ACTIVITY = "/queue/CloudQueueActivity";    //云排队叫号入口

    public static final String HOSP_INTRODUCE_ACTIVITY = "/hosp/HospIntroduceActivity";    //院区介绍


    public static final String RECHARGE_HOME_ACTIVITY = "/recharge/RechargeHomeActivity";    //充值
    public static final String RECHARGE_RECORD_ACTIVITY = "/recharge/RechargeRecordActivity";    //充值扣费记录
    public static final String RECHARGE_RECORD_DETAIL_ACTIVITY = "/recharge/RecordDetailActivity";    //充值扣费记录详情
    /**
     * This is the only recharge route in both filter lists; the home, record and record detail
     * routes are in neither.
     */
    public static final String RECHARGE_ACCOUNT_QUERY_ACTIVITY = "/recharge/AccountQueryActivity";    //账户查询


    public static final String MZFY_DETAIL_ACTIVITY = "/mzfy/MzfyDetailActivity";    //门诊费用详情
    /**
     * MZFY_HOME_ACTIVITY is in both filter lists, and MZFY_DETAIL_ACTIVITY is in neither.
     */
    public static final String MZFY_HOME_ACTIVITY = "/mzfy/MzfyHomeActivity";    //门诊费用

    public static final String ZYFY_DAILY_LIST_ACTIVITY = "/zyfy/ZyfyDailyListActivity";    //每日清单列表
    public static final String ZYFY_HISTORY_ACTIVITY = "/zyfy/ZyfyHistoryActivity";    //历史费用总清单
    public static final String ZYFY_HISTORY_DETAIL_ACTIVITY = "/zyfy/ZyfyHistoryDetailActivity";    //历史费用总清单详情
    /**
     * This is a fragment path, so navigation() returns a fragment instance that the caller
     * attaches.
     */
    public static final String ZYFY_INPATIENT_COST_FRAGMENT = "/zyfy/InPatientCostFragment";    //住院费用总览详情fragment

    /**
     * "/basepay" and "/pay" below are separate groups. For example, "/basepay/PaySuccessActivity"
     * and "/pay/CloudPaySucceedActivity" are distinct routes, each loaded with its own group.
     */
    public static final String BASEPAY_COMMON_PAY_ACTIVITY = "/basepay/CommonPayActivity";    //通用支付详情
    public static final String BASEPAY_PAY_SUCCESS_ACTIVITY = "/basepay/PaySuccessActivity";    //支付成功页面
    public static final String BASEPAY_PAY_FAILED_ACTIVITY = "/basepay/PayFailedActivity";    //支付失败页面

    /**
     * PAY_HOME_ACTIVITY is the only "/pay" route in the filter lists.
     */
    public static final String PAY_HOME_ACTIVITY = "/pay/PayHomeActivity";    //在线缴费
    public static final String PAY_ON_LINE_ACTIVITY = "/pay/PayOnLineActivity";    //多人多门诊缴费
    public static final String PAY_CLOUD_PAY_SUCCEED_ACTIVITY = "/pay/CloudPaySucceedActivity";    //云缴费成功界面
    public static final String PAY_CLOUD_PAY_FAILED_ACTIVITY = "/pay/CloudPayFailedActivity";    //云付费失败界面
    public static final String PAY_REMOTE_SERVICE_ACTIVITY = "/pay/RemoteServicePayDetailActivity";    //远程服务收费页
    public static final String PAY_SELECT_DRUG_UNIT_ACTIVITY = "/pay/SelectDispatchDrugUnitActivity";    //选择配送药房

    /**
     * These constants use the group segment "cyjs", which differs from their DISCHARGE_SETTLEMENT_
     * prefix. Lookups go by the string, not by the constant name.
     */
    public static final String DISCHARGE_SETTLEMENT_HOME_ACTIVITY = "/cyjs/DischargeSettlementHomeActivity";
    public static final String DISCHARGE_SETTLEMENT_DETAIL_ACTIVITY = "/cyjs/DischargeSettlementDetailActivity";
    public static final String DISCHARGE_SETTLEMENT_PAY_ACTIVITY = "/cyjs/DischargeSettlementPayActivity";
    public static final String DISCHARGE_SETTLEMENT_PAY_SUCCEED_ACTIVITY = "/cyjs/DischargeSettlementPaySucceedActivity";
    public static final String DISCHARGE_SETTLEMENT_PAY_FAILED_ACTIVITY = "/cyjs/DischargeSettlementPayFailedActivity";

    /**
     * HEALTH_RECORD_ACTIVTY is in both filter lists; the outpatient and inpatient detail routes
     * are not.
     */
    public static final String HEALTH_RECORD_ACTIVTY = "/healthrecord/HealthRecordHomeActivity";
    public static final String HEALTH_RECORD_OUTPATIENT_ACTIVTY = "/healthrecord/OutPatientDetailActivity";
    public static final String HEALTH_RECORD_INPATIENT_ACTIVTY = "/healthrecord/InPatientDetailActivity";

    /**
     * Both routes use the group segment "hospitalzation", which differs from the constant names.
     * Any registered route must carry this exact segment to be found.
     */
    public static final String HOSPITALIZAITON_RELATION_ACTIVITY = "/hospitalzation/HospitalzationRelationActivity";
    public static final String HOSPITALIZATION_APPOINTMENT_ACTIVITY = "/hospitalzation/HospitalzationAppointmentMainActivity";

    //-------------ADDRESS------------------
    public static final String ADDRESS_SERVICE = "/address/AddressService";

    /**
     * Shares the "/address" group with ADDRESS_SERVICE, the provider path declared just above.
     */
    public static final String ADDRESS_EDIT_ACTIVITY = "/address/AddressEditActivity";
    public static final String ADDRESS_MANAGE_ACTIVITY = "/address/AddressManageActivity";
    //-------------APPOINT------------------
    public static final String APPOINT_NOTICE_ACTIVITY = "/appoint/AppointNoticeActivity";
    /**
     * APPOINT_NOTICE_ACTIVITY above and APPOINT_RECORD_ACTIVITY are the only appoint routes in
     * both filter lists; the department, doctor, confirm, search, cancel and detail routes are in
     * neither.
     */
    public static final String APPOINT_DEPT_LIST_ACTIVITY = "/appoint/DeptListActivity";
    public static final String APPOINT_DOC_HOME_ACTIVITY = "/appoint/DocHomeActivity";
    public static final String APPOINT_DOC_INFO_ACTIVITY = "/appoint/DocInfoActivity";
    public static final String APPOINT_DISEASE_DESCRIBE_ACTIVITY = "/appoint/DiseaseDescribeActivity";
    public static final String APPOINT_DOC_LIST_ACTIVITY = "/appoint/DocListActivity";
    public static final String APPOINT_CONFIRM_ACTIVITY = "/appoint/AppointConfirmActivity";
    public static final String APPOINT_SUCCESS_ACTIVITY = "/appoint/AppointSuccessActivity";
    public static final String APPOINT_RECORD_ACTIVITY = "/appoint/AppointRecordActivity";
    public static final String APPOINT_SEARCH_ACTIVITY = "/appoint/AppointSearchActivity";
    public static final String APPOINT_CANCEL_ACTIVITY = "/appoint/CancelAppointActivity";
    public static final String APPOINT_RECORD_DETAIL_ACTIVITY = "/appoint/AppointRecordDetailActivity";
    public static final String APPOINT_LDB_ACTIVITY = "/appoint/LdbActivity";
    //----------EVALUATE---------------
    public static final String EVALUATE_DETAIL_ACTIVITY = "/evaluate/EvaluateDetailActivity";
    public static final String EVALUATE_MORE_ACTIVITY = "/evaluate/MoreEvaluateActivity";
    public static final String EVALUATE_EDIT_ACTIVITY = "/evaluate/EvaluateEditActivity";

    //----------VIDEO--------------
    public static final String T_Y_VIDEO_INVITE_ACTIVITY = "/video/TYVideoInviteActivity";
    public static final String VIDEO_INVITE_ACTIVITY = "/video/VideoInviteActivity";
    /**
     * These three routes sit under the VIDEO heading but use their own "/intelligent" group.
     */
    public static final String INTELLIGENT_ACTIVITY = "/intelligent/IntelligentActivity";    //智能导诊预诊界面
    public static final String INTELLIGENT_PATIENT_INFO_ACTIVITY = "/intelligent/IntelligentPatientInfoActivity";    //智能导诊患者信息绑定界面
    public static final String INTELLIGENT_SELECT_DEPT_ACTIVITY = "/intelligent/IntelligentSelectDeptActivity";    //智能导诊选择科室界面
    public static final String ORDER_SCAN_CODE_EXECUTE_ACTIVITY = "/order/ScanCodeExecuteActivity";
    /**
     * The two lists below are built from these constants when the class initializes. Arrays.asList
     * returns a fixed-size list, so add or remove throws UnsupportedOperationException. contains
     * compares with equals, so a path matches only when it is exactly the same string.
     */
    public static final String PREPAY_RECORD_ACTIVITY = "/prepay/PrePayRecordActivity";


    //登录过滤列表
    public static final List<String> NEED_LOGIN_FILTER_LIST = Arrays.asList(
            APPOINT_NOTICE_ACTIVITY,
            REMOTE_SERVICE_HOME_ACTIVITY,
            REPORT_HOME_ACTIVITY,
            PREPAY_HOME_ACTIVITY,
            SIGN_HOME_ACTIVITY,
            QUEUE_TWO_TAB_ACTIVITY,
            PAY_HOME_ACTIVITY,
            MZFY_HOME_ACTIVITY,
            FAMILY_MY_FAMILY_LIST_ACTIVITY,
            APPOINT_RECORD_ACTIVITY,
            RECHARGE_ACCOUNT_QUERY_ACTIVITY,
            ACCOUNT_SETTING_ACTIVITY,
            APP_ZY_SERVICE_ACTIVITY,
            HEALTH_RECORD_ACTIVTY
    );
    //个人信息填写过滤列表
    public static final List<String> NEED_COMPLINFO_FILTER_LIST = Arrays.asList(
            APPOINT_NOTICE_ACTIVITY,
            REMOTE_SERVICE_HOME_ACTIVITY,
            REPORT_HOME_ACTIVITY,
            PREPAY_HOME_ACTIVITY,
            SIGN_HOME_ACTIVITY,
            QUEUE_TWO_TAB_ACTIVITY,
            PAY_HOME_ACTIVITY,
            MZFY_HOME_ACTIVITY,
            FAMILY_MY_FAMILY_LIST_ACTIVITY,
            APPOINT_RECORD_ACTIVITY,
            RECHARGE_ACCOUNT_QUERY_ACTIVITY,
            APP_ZY_SERVICE_ACTIVITY,
            FAMILY_CERTIFICATE_ACTIVITY,
            HEALTH_RECORD_ACTIVTY
    );

}
