/*
 * Drives a patient into a video meeting through a chain of callbacks. queryMeetingInfo fetches
 * meeting info for the logged-in user. If joining is allowed, updateMeetingStatus reports the
 * connection and builds mMeetingVo. It then either joins at once or starts SDK initialisation,
 * whose success callback performs the join. Each step reads fields written by the step before it,
 * so the chain must start at queryMeetingInfo. The loading dialog opened there is dismissed on
 * every failure path shown, and cancelling it cancels both network tasks.
 */
package com.dallavan.video_common.helper;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.hlwyy.video_tencent_demo.TencentVideoService;
import com.dallavan.video_base.BaseVideoService;
import com.dallavan.video_base.callback.OnSdkInitFailedCallback;
import com.dallavan.video_base.callback.OnSdkInitSuccessCallback;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_common.model.MeetingInfoVo;

public class VideoHelper {
    private BaseLoadingActivity mActivity;
    private BaseVideoService mVideoService;
    private NetworkTask mQueryMeetingInfoTask;
    private NetworkTask mUpdateStatusTask;
    private MeetingInfoVo mMeetingInfoVo;
    private MeetingVo mMeetingVo;

    /**
     * The service and its callbacks are set up here, before any query, so the init callbacks are
     * in place when initVideoSDK later triggers them.
     */
    public VideoHelper(BaseLoadingActivity mActivity) {
        this.mActivity = mActivity;
        initVideoService();
    }

    private void initVideoService() {
        mVideoService = new TencentVideoService(mActivity);

        // The join reads mMeetingVo, which updateMeetingStatus fills before calling initVideoSDK,
        // so the callback joins the meeting just queried.
        mVideoService.setOnSdkInitSuccessCallback(new OnSdkInitSuccessCallback() {
            @Override
            public void sdkInitSuccess() {
                joinMeeting();
            }
        });
        mVideoService.setOnSdkInitFailedCallback(new OnSdkInitFailedCallback() {
            @Override
            public void sdkInitFailed() {
                // This closes the loading dialog opened in queryMeetingInfo, since no join will
                // follow.
                mActivity.dismissLoadingDialog();
                ToastUtil.showShort("sdk初始化失败");
            }
        });
    }

    public void queryMeetingInfo() {
        // One task is created lazily and reused for every later query.
        if (mQueryMeetingInfoTask == null) mQueryMeetingInfoTask = new NetworkTask();
        // The status task may still be null if no query has reached updateMeetingStatus yet, hence
        // the null check.
        mActivity.showLoadingDialog(() -> {
            mQueryMeetingInfoTask.cancel();
            if (mUpdateStatusTask != null) mUpdateStatusTask.cancel();
        });
        mQueryMeetingInfoTask.setUrl("auth/videoMeeting/queryInformation")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("uid", LocalData.getLoginUser().id)
                .onSuccess((msg, data, extra) -> {
                    // There are three outcomes: an unparsable result shows a toast and stops; a
                    // meeting that canJoinMeeting rejects shows a toast and stops; otherwise the
                    // status update runs next.
                    mMeetingInfoVo = JSON.parseObject(data, MeetingInfoVo.class);
                    if (mMeetingInfoVo == null) {
                        ToastUtil.showShort("视频相关信息查询失败");
                        mActivity.dismissLoadingDialog();
                    } else {
                        if (mMeetingInfoVo.canJoinMeeting()) {
                            updateMeetingStatus();
                        } else {
                            ToastUtil.showShort("医生已停止呼叫");
                            mActivity.dismissLoadingDialog();
                        }
                    }
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
            mActivity.dismissLoadingDialog();
        }).post(mActivity);
    }

    private void updateMeetingStatus() {
        // This is lazily created like the query task, and it is the task the loading dialog's
        // cancel action targets.
        if (mUpdateStatusTask == null) mUpdateStatusTask = new NetworkTask();
        mUpdateStatusTask.setUrl("auth/videoMeeting/updateStatus")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("uid", mMeetingInfoVo.userId)
                .addParameter("meetingId", mMeetingInfoVo.meetingId)
                .addParameter("connectStatus", 1)
                .onSuccess((msg, data, extra) -> {
                    // mMeetingVo must be rebuilt before either branch, because joinMeeting and
                    // getSDKInfoAndInit both read it.
                    mMeetingVo = getMeetingVo();
                    if (mVideoService.isInitialized()) {
                        joinMeeting();
                    } else {
                        initVideoSDK();
                    }
                }).onFail((code, msg) -> {
            ToastUtil.showLong(msg);
            mActivity.dismissLoadingDialog();
        }).post(mActivity);
    }

    private MeetingVo getMeetingVo() {
        // One instance is reused and overwritten on each call, so every field below is reassigned
        // from mMeetingInfoVo.
        if (mMeetingVo == null) mMeetingVo = new MeetingVo();
        mMeetingVo.meetingId = mMeetingInfoVo.meetingId;
        mMeetingVo.docName = mMeetingInfoVo.doctorName;
        // The header URL is left empty and isSponsor is set to false, marking this side as a
        // joiner rather than the meeting's sponsor.
        mMeetingVo.docHeaderUrl = "";
        mMeetingVo.uid = mMeetingInfoVo.userId;
        mMeetingVo.displayName = mMeetingInfoVo.patientName;
        mMeetingVo.isSponsor = false;
        return mMeetingVo;
    }

    private void initVideoSDK() {
        mVideoService.getSDKInfoAndInit(mMeetingVo);
    }

    private void joinMeeting() {
        mVideoService.joinMeeting(mMeetingVo);
    }
}
