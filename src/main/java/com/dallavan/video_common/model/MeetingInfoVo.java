/*
 * Meeting status record from which canJoinMeeting is derived.
 */
package com.dallavan.video_common.model;

/**
 * 视频会议信息
 */
public class MeetingInfoVo {
    /**
     * 连接状态（0：呼叫中，1：已接通，8：已拒绝，9：已取消）
     */
    public int connectStatus;
    public String meetingId;
    public String userId;
    public String doctorName;
    public String patientName;

    /**
     * 医生仍在呼叫或已接通时可加入
     */
    public boolean canJoinMeeting() {
        // Example: status 8 or 9, or any value not listed, returns false.
        return connectStatus == 0 || connectStatus == 1;
    }
}
