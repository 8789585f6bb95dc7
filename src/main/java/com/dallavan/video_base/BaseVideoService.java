/*
 * Base for video SDK services. Subclasses supply initialisation, the initialised check, joining
 * and cancellation. The base stores the context and the two callbacks in protected fields where
 * subclasses can reach them. isInitialized lets a caller skip getSDKInfoAndInit before
 * joinMeeting.
 */
package com.dallavan.video_base;

import android.content.Context;

import com.dallavan.video_base.callback.OnSdkInitFailedCallback;
import com.dallavan.video_base.callback.OnSdkInitSuccessCallback;
import com.dallavan.video_base.model.MeetingVo;

/**
 * 视频服务：获取SDK信息并初始化SDK（结果回调给调用方），加入会议
 */
public abstract class BaseVideoService {
    protected Context mContext;
    /**
     * Both callbacks stay null until their setters are called, so a subclass has to check for null
     * before invoking them.
     */
    protected OnSdkInitSuccessCallback mOnSdkInitSuccessCallback;
    protected OnSdkInitFailedCallback mOnSdkInitFailedCallback;

    public BaseVideoService(Context context) {
        mContext = context;
    }

    public void setOnSdkInitSuccessCallback(OnSdkInitSuccessCallback callback) {
        mOnSdkInitSuccessCallback = callback;
    }

    public void setOnSdkInitFailedCallback(OnSdkInitFailedCallback callback) {
        mOnSdkInitFailedCallback = callback;
    }

    public abstract boolean isInitialized();

    public abstract void getSDKInfoAndInit(MeetingVo meetingVo);

    public abstract void joinMeeting(MeetingVo meetingVo);

    /**
     * 取消获取SDK信息的请求
     */
    public abstract void cancelNetworkTask();
}
