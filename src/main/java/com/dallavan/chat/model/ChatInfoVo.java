package com.dallavan.chat.model;

/**
 * 问诊聊天室信息
 */
public class ChatInfoVo {
    public String consultId;
    /**
     * 状态（0：待支付，1：待接诊，2：进行中，3：已结束，4：用户主动结束，5：患者取消，6、7：已取消/已关闭）
     */
    public int onlineConsultAppointmentRecordStatus;
    public long acceptRemainingSeconds;//待接诊剩余时间（秒）
    public long endRemainingSeconds;//结束剩余时间（秒）
    public String createTime;
    public DoctorVo doctor;
    public AskVo ask;

    public static class DoctorVo {
        public String id;
        public String code;
        public String name;
    }

    public static class AskVo {
        public String departmentId;
        public int busType;
        public String consultType;
        public String personName;
    }

    public boolean isUnStart() {
        return onlineConsultAppointmentRecordStatus == 1;
    }

    public boolean isInProgress() {
        return onlineConsultAppointmentRecordStatus == 2;
    }

    public boolean isEnd() {
        return onlineConsultAppointmentRecordStatus >= 3;
    }

    public String getConsultStatus() {
        switch (onlineConsultAppointmentRecordStatus) {
            case 0:
                return "待支付";
            case 1:
                return "待接诊";
            case 2:
                return "进行中";
            case 3:
            case 4:
                return "已结束";
            case 7:
                return "已关闭";
            default:
                return "已取消";
        }
    }
}
