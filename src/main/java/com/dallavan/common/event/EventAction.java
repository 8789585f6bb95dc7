/*
 * Collects the string keys that tag internal events, such as closing activities, login and logout,
 * family member changes, payments, appointments, chat unread counts, addresses, evaluation and
 * signing. Each key is a public static final String, so senders and receivers that refer to the
 * constant share one spelling, and a misspelled constant name fails to compile instead of silently
 * missing. Java string comparison is case-sensitive, and these values mix leading lowercase and
 * uppercase letters. Any place that matches a value as literal text must therefore copy it
 * exactly. The class is final, has a private constructor, and is used only through its constants.
 */
package com.dallavan.common.event;

/**
 * <pre>
 *     desc: 内部事件分发
 * </pre>
 */

public final class EventAction {


    /**
     * 直接关闭当前Activity
     */
    public static final String CLOSE_CURRENT_ACTIVITY_EVENT = "closeCurrentActivityEvent";
    /**
     * 关闭所有已经打开的Activity
     */
    public static final String CLOSE_ALL_ACTIVITY_EVENT = "CloseAllActivityEvent";

    /**
     * 用户登录成功广播
     */
    public static final String ACCOUNT_LOGIN_SUCCESS_EVENT = "LoginSuccessEvent";

    /**
     * 用户单点登录成功广播
     */
    public static final String ACCOUNT_SSO_LOGIN_EVENT = "SSOLoginEvent";


    /**
     * 退出登录广播
     */
    public static final String ACCOUNT_LOGOUT_EVENT = "LogoutEvent";

    /**
     * 扫一扫扫描成功
     */
    public static final String SCAN_SUCCEED_EVENT = "ScanSucceedEvent";


    /*---------------------个人信息模块 - 家庭成员管理模块事件-----------------------*/
    /**
     * 认证成功
     */
    public static final String FAMILY_CERTIFICATE_SUCCESS_EVENT = "CertificateSuccessEvent";

    /**
     * 编辑完善信息成功
     */
    public static final String FAMILY_COMPLETE_INFO_SUCCESS_EVENT = "CompleteInfoSuccessEvent";

    /**
     * 切换家庭成员
     */
    public static final String FAMILY_CHANGE_FAMILY_EVENT = "ChangeFamilyEvent";

    /**
     * 移除绑定成功
     */
    public static final String FAMILY_REMOVE_BIND_SUCCESS_EVENT = "RemoveBindSuccessEvent";

    /**
     * 删除家庭成员成功
     */
    public static final String FAMILY_DELETE_FAMILY_SUCCESS_EVENT = "DeleteFamilySuccessEvent";

    /**
     * 删除本人成功
     */
    public static final String FAMILY_DELETE_SELF_SUCCESS_EVENT = "DeleteSelfSuccessEvent";

    /**
     * 修改家庭成员成功
     */
    public static final String FAMILY_MODIFY_FAMILY_SUCCESS_EVENT = "ModifyFamilySuccessEvent";


    /**
     * 创建Profile成功
     */
    public static final String FAMILY_CREATE_PROFILE_SUCCEED_EVENT = "CreateProfileSucceedEvent";

    /**
     * 添加家庭成员成功
     */
    public static final String FAMILY_ADD_FAMILY_SUCCESS_EVENT = "AddFamilySuccessEvent";
    /**
     * 更新为未认证状态
     */
    public static final String FAMILY_UPDATE_TO_UN_CERTIFICATE_EVENT = "UpdateToUnCertificateEvent";


    /**
     * 用户修改密码成功广播
     */
    public static final String COMMON_MODIFY_PASS_WPRD_EVENT = "CommonModifyPassWordEvent";

    //子表单控件的字典点选之后的文本
    public static final String DICTIONARY_SELECTED = "DictionarySelected";
    //收藏操作完成
    public static final String COLLECT_OPERATION_SUCCEED_EVENT = "CollectDocSucceedEvent";

    //问诊完成事件
    public static final String ZXWZ_END_EVENT = "ZxwzEndEvent";

    /*---------------------便捷支付模块事件-----------------------*/
    /**
     * 充值成功广播
     */
    public static final String RECHARGE_SUCCESS_EVENT = "RechargeSuccessEvent";


    /**
     * Key for a general payment success. It is separate from the WeChat-specific success key
     * below, so a receiver that cares about both must listen for each value.
     */
    public static final String BASEPAY_PAY_SUCCESS_EVENT = "PaySuccessEvent";

    /**
     * Key for a general payment failure, paired with the success key above.
     */
    public static final String BASEPAY_PAY_FAILED_EVENT = "PayFailedEvent";

    /**
     * Key for a payment made through WeChat Pay succeeding.
     */
    public static final String BASEPAY_WECHATPAY_SUCCESS_EVENT = "WechatPaySuccessEvent";

    /**
     * Key for a WeChat Pay payment failing. It is distinct from the general failure key, so the
     * two are not interchangeable.
     */
    public static final String BASEPAY_WECHATPAY_FAILED_EVENT = "WechatPayFailedEvent";

    /**
     * Key asking that the fragment showing a completed payment be displayed.
     */
    public static final String BASEPAY_SHOW_PAYED_FRAGMENT_EVENT = "ShowPayedFragmentEvent";

    /*---------------------预约模块事件-----------------------*/
    /**
     * 预约成功广播
     */
    public static final String APPOINT_SUCCESS_EVENT = "AppointSuccessEvent";
    /**
     * 取消预约成功广播
     */
    public static final String APPOINT_CANCEL_SUCCESS_EVENT = "CancelAppointSuccessEvent";

    /*---------------------即时通讯页面，消息结果监听事件-----------------------*/

    public static final String CHAT_REFRESH_MY_CONSULT_RECORD_MSG_COUNT_EVENT = "RefreshMyConsultRecordUnreadMsgCount";

    /**
     * Key to refresh the overall unread message count, as opposed to the consult-record count
     * declared just above.
     */
    public static final String CHAT_REFRESH_TOTAL_UNREAD_MSG_COUNT_EVENT = "RefreshTotalUnreadMsgCount";

    /**
     * Key for an instant message having been received.
     */
    public static final String CHAT_RECEIVE_IM_MSG_EVENT = "ReceiveIMMsgEvent";


    /*---------------------云支付模块事件-----------------------*/
    //订单提交成功
    public static final String CLOUD_PAY_SUBMIT_ORDER_SUCCEED = "cloudPaySubmitOrderSucceedEvent";
    //需要额外付费
    public static final String CLOUD_PAY_EXTRA_COST = "cloudPayExtraCost";

    //住院预约成功
    public static final String HOSPITALZATION_APPOINTMENT_SUCCEED = "cancleHospitalzationAppointment";
    //取消住院预约
    public static final String HOSPITALZATION_APPOINTMENT_CANCEL = "cancleHospitalzationAppointment";

    //选择药品服务提供商成功
    public static final String DRUG_PROVIDER_INFO = "drugProviderInfoEvent";

    /*------------------------------app内部消息广播--------------------------------*/

    /**
     * 有app未读消息
     */
    public static final String APP_NEW_MSG_NOTIFY_EVENT = "NewMsgNotifyEvent";
    /**
     * 已读消息
     */
    public static final String APP_MSG_HAS_READ_EVENT = "MsgHasReadEvent";

    /*------------------------------账户信息相关------------------------------------*/
    /**
     * 添加地址成功广播
     */
    public static final String ADDRESS_ADD_SUCCESS_EVENT = "AddAddressSuccessEvent";
    /**
     * 获取默认地址成功广播
     */
    public static final String ADDRESS_GET_DEFAULT_SUCCESS_EVENT = "GetDefaultAddressSuccessEvent";
    /**
     * 修改地址成功广播
     */
    public static final String ADDRESS_MODIFY_SUCCESS_EVENT = "ModifyAddressSuccessEvent";
    /**
     * 切换地址成功广播
     */
    public static final String ADDRESS_CHANGE_EVENT = "ChangeAddressEvent";

    /*-------------------------------评价模块-------------------------------*/
    /**
     * 评价成功广播
     */
    public static final String EVALUATE_SUCCESS_EVENT = "EvaluateSuccessEvent";

    /*-------------------------------网上签约模块-------------------------------*/
    /**
     * 签约成功广播
     */
    public static final String SIGN_SUCCESS_EVENT = "SignSuccessEvent";

    /**
     * Private so that no instance is ever made, since the class only holds constants.
     */
    private EventAction() {
    }
}
