/*
 * Holds one page of consultation records from a paged list response. For each record it derives
 * display text, colour, icon and button visibility from the string status code, the business type
 * and the prescription status. Every status check compares the code as a string, so a null or
 * unknown code falls through to that method's empty, default or false result. getConsultTime
 * builds the time line from the scheduling date and the start and end times, and falls back to the
 * creation time when no date is set.
 */
package com.dallavan.remoteservice.model;

import android.text.TextUtils;

import com.dallavan.common.util.StringUtil;
import com.dallavan.remoteservice.R;

import java.util.List;

/**
 * 咨询记录列表对象
 */

public class ConsultationVo {
    /**
     * Paging counters from the list response; hasNextPage tells the caller whether another page
     * can be requested.
     */
    public int total;
    public int pageNo;
    public int pageSize;
    public int pages;
    public boolean hasNextPage;
    public List<RecordVo> list;

    /**
     * One consultation record. The public fields are filled from the response, and the methods
     * below only read them.
     */
    public static class RecordVo {
        public String departmentCode;//科室编码
        public String departmentName;//科室名称
        public String doctorJobTitle;//医生职称
        public String doctorName;//医生姓名
        public String hospitalName;
        public String diseasesName;
        public String schedulingDate;//就诊日期
        public String onlineConsultAppointmentRecordStatus;//状态（0：待支付，1：待接诊，2：进行中，3：已结束，4：用户主动结束，5：患者取消预约待接诊，6：病历未完善超时系统自动取消，7：超时未提交病历已关闭）	string
        public String createTime;//创建时间
        public String expiretime;//过期时间
        public String payTime;//支付时间
        public String payAmount;
        public String startTime;
        public String endTime;//就诊时间段结束时间

        public String userId;
        public String userName;
        public String patientCode;
        public String consultId;//订单号
        public String consultType;
        public String consultUserId;
        public String tradeNo;
        public String hifpPay;
        public String acctPay;
        public String patientIdentityCardNumber;
        public int patientIdentityCardType;
        public double cost;

        public String supervisonUploadFlag;
        public String settlementDetails;
        public String patientType;
        public String personName;
        public String gender;
        public String mobile;
        public String phoneNo;
        public String lastmodifyTime;
        public String departmentId;
        public String doctorCode;

        public String doctorId;

        public String header;

        public int consultStatus;//1:待接诊	2:接诊中	3:已结束
        public long localCurrentTime;
        public int payRemainingSeconds;//支付剩余时间
        public int acceptRemainingSeconds;//待接诊剩余时间
        public int endRemainingSeconds;//结束剩余时间
        public String refusalReason;//拒绝原因
        public int unreadMsgCount;//未读消息数量
        public int age;//年龄

        public int isEvaluable;//是评价	int(必传) 否	1:是	0:否
        public int cancelType;//取消类型	int 否	1:平台取消	2:医生取消	3:患者取消
        public String consultAskTelephone;//咨询者（病情咨询-用户手机号）	string
        public String registeredSerialNo;//HIS订单号	string
        public String precalId;//挂号-预结算号	string
        public int busType;//订单业务类型	int(必传) 否	1，图文咨询；2，复诊配药；3，电话咨询；4：视频咨询；
        public int isMedInsurance;//是否医保	1:是	2:否
        public String roomId;//房间号	string
        public int prescribeStatus; //处方状态	0：未下处方，未申请开处方	1：已下处方，未申请开处方	2：已申请开处方

        public String question;

        public String hospitalCode;

        /**
         * 是否显示未读数量
         */
        public boolean showUnreadMsgCount() {
            // Any positive count shows the unread count; zero or a negative count hides it.
            return unreadMsgCount > 0;
        }

        /**
         * 获取状态名称
         */
        public String getStatusText() {
            // Codes outside 0–7, such as "8", leave the text empty. "3" and "4" share one label,
            // as do "5" and "6".
            String text = "";
            if (TextUtils.isEmpty(onlineConsultAppointmentRecordStatus))
                return text;
            switch (onlineConsultAppointmentRecordStatus) {
                case "0"://待支付
                    text = "待支付";
                    break;
                case "1"://待接诊
                    text = "待接诊";
                    break;
                case "2"://进行中
                    text = "进行中";
                    break;
                case "3"://已结束
                case "4":
                    text = "已结束";
                    break;
                case "5"://已取消
                case "6":
                    text = "已取消";
                    break;
                case "7"://已关闭
                    text = "已关闭";
                    break;
            }
            return text;
        }

        /**
         * 获取状态文字颜色
         */
        public int getStatusTextColorRes() {
            // A missing code yields the transparent colour rather than the text_tips default.
            if (TextUtils.isEmpty(onlineConsultAppointmentRecordStatus))
                return R.color.transparent;
            // Codes 3, 4, 6, 7 and any unknown code keep this default; only 0, 1, 2 and 5 get
            // their own colour.
            int res = R.color.text_tips;
            switch (onlineConsultAppointmentRecordStatus) {
                case "0"://待支付
                case "1"://待接诊
                    res = R.color.deep_orange;
                    break;
                case "2"://进行中
                    res = R.color.main;
                    break;
                case "5"://已取消
                    res = R.color.red;
                    break;
            }
            return res;
        }

        /**
         * 获取咨询类型图标
         */
        public int getConsultTypeImageRes() {
            // A busType outside 1–4, including the default 0, returns 0, which no resource id
            // takes.
            int resId = 0;
            switch (busType) {
                case 1:
                    resId = R.drawable.cloud_icon_img;
                    break;
                case 2:
                    resId = R.drawable.cloud_icon_returnvisit;
                    break;
                case 3:
                    resId = R.drawable.cloud_icon_tel;
                    break;
                case 4:
                    resId = R.drawable.cloud_icon_video2;
                    break;
            }
            return resId;
        }

        /**
         * 获取咨询类型文字
         */
        public String getConsultTypeText() {
            // busType values outside 1–4 give an empty string.
            String text = "";
            switch (busType) {
                case 1:
                    text = "图文咨询";
                    break;
                case 2:
                    text = "复诊配药";
                    break;
                case 3:
                    text = "电话咨询";
                    break;
                case 4:
                    text = "视频咨询";
                    break;
            }
            return text;
        }

        /**
         * 是否显示支付按钮
         */
        public boolean isShowPayBtn() {
            // Calling equals on the literal keeps these checks null-safe: a null status returns
            // false.
            return "0".equals(onlineConsultAppointmentRecordStatus);
        }

        /**
         * 是否显示取消按钮
         */
        public boolean isShowCancleBtn() {
            // Cancelling is offered only while waiting for the doctor (status 1).
            return "1".equals(onlineConsultAppointmentRecordStatus);
        }

        /**
         * 是否显示继续咨询按钮
         */
        public boolean isShowConsultBtn() {
            // Continue consulting is offered only while in progress (2). Statuses 3 and 4 open the
            // chat through isGotoIMPage but show no continue button.
            return "2".equals(onlineConsultAppointmentRecordStatus);
        }

        /**
         * 是否显示评价按钮
         */
        public boolean isShowEvaluateBtn() {
            // Only status 3 shows the evaluate button; the user-ended status 4 does not.
            return "3".equals(onlineConsultAppointmentRecordStatus);
        }

        /**
         * 是否显示查看处方
         */
        public boolean isShowPrescribe() {
            // Only status 1 counts; 0 and 2 both hide the prescription entry.
            return prescribeStatus == 1;
        }

        /**
         * 是否显示再次咨询按钮
         */
        public boolean isShowConsultAgainBtn() {
            // Every ended, cancelled or closed state (3 to 7) offers a new consultation; 0, 1 and
            // 2 do not.
            if (TextUtils.isEmpty(onlineConsultAppointmentRecordStatus))
                return false;
            switch (onlineConsultAppointmentRecordStatus) {
                case "3":
                case "4":
                case "5":
                case "6":
                case "7":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * 是否可以进咨询页
         */
        public boolean isGotoIMPage() {
            // Only in-progress and ended records (2, 3, 4) may open the chat page. Unpaid,
            // waiting, cancelled and closed ones may not.
            if (TextUtils.isEmpty(onlineConsultAppointmentRecordStatus))
                return false;
            switch (onlineConsultAppointmentRecordStatus) {
                case "2":
                case "3":
                case "4":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * 是否显示支付计时器
         */
        public boolean isShowPayTimer() {
            // Both conditions are needed: an unpaid record whose payRemainingSeconds is 0 or
            // negative shows no timer.
            return "0".equals(onlineConsultAppointmentRecordStatus) && payRemainingSeconds > 0;
        }

        public String getQuestion() {
            // Prefixes the question with the illness label through StringUtil; what a null
            // question yields depends on that helper.
            return StringUtil.appendIncludeSpaceStr("病情", question);
        }

        public String getConsultTime() {
            // Without a scheduling date, the first 16 characters of createTime are used.
            // createTime must then be non-null and at least 16 characters long, or substring
            // throws.
            if (TextUtils.isEmpty(schedulingDate)) {
                return StringUtil.filterDefault(createTime.substring(0, 16));
            } else {
                // Joins the date (first 10 characters), " HH:mm" from startTime and "-HH:mm" from
                // endTime (characters 11–15). Any part whose source is too short is passed as null.
                return StringUtil.appendStr((schedulingDate.length() >= 10 ? schedulingDate.substring(0, 10) : null),
                        (TextUtils.isEmpty(startTime) || startTime.length() < 16) ? null : " " + startTime.substring(11, 16),
                        (TextUtils.isEmpty(endTime) || endTime.length() < 16) ? null : "-" + endTime.substring(11, 16));
            }
        }

    }

}
