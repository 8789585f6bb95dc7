/*
 * Meeting data passed to BaseVideoService for SDK setup and joining.
 */
package com.dallavan.video_base.model;

/**
 * 视频会议
 */
public class MeetingVo {
    public String meetingId;
    public String docName;
    public String docHeaderUrl;
    public String uid;//患者用户ID
    public String displayName;//就诊人姓名
    public boolean isSponsor;//是否发起方
}
