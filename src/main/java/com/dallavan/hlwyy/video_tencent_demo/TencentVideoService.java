/*
 * Video service that fetches the current user's TRTC credentials from the server, caches them on
 * this instance, and then starts TRTCMainActivity with them to join a meeting. joinMeeting needs
 * an earlier successful getSDKInfoAndInit, because it reads the cached credentials, and
 * isInitialized reports whether that has happened. Outcomes are reported through the success and
 * failure callbacks inherited from BaseVideoService.
 */
package com.dallavan.hlwyy.video_tencent_demo;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.video_base.BaseVideoService;
import com.dallavan.video_base.model.MeetingVo;

/**
 * 腾讯实时音视频（TRTC）：向服务器取当前用户的SDK信息（sdkAppId、trtcUserId、userSig）完成初始化，
 * 加入会议即进入以会议号为房间号的TRTC房间
 */
public class TencentVideoService extends BaseVideoService {
    /**
     * SDK信息，初始化后对本服务实例的所有会议有效
     */
    private JSONObject sSdkInfo;
    private NetworkTask mSdkInfoTask;

    public TencentVideoService(Context context) {
        super(context);
    }

    @Override
    public boolean isInitialized() {
        return sSdkInfo != null;
    }

    @Override
    public void getSDKInfoAndInit(MeetingVo meetingVo) {
        // The same task object is kept so that cancelNetworkTask can reach the request in flight.
        if (mSdkInfoTask == null) mSdkInfoTask = new NetworkTask();
        mSdkInfoTask.setUrl("auth/videoMeeting/queryInformation")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("uid", meetingVo.uid)
                .addParameter("meetingId", meetingVo.meetingId)
                .onSuccess((msg, data, extra) -> {
                    JSONObject info = JSON.parseObject(data);
                    // A missing body, a zero or absent sdkAppId, or a missing userSig counts as a
                    // failure, and any earlier cached info stays in place.
                    if (info == null || info.getIntValue("sdkAppId") == 0 || info.getString("userSig") == null) {
                        mOnSdkInitFailedCallback.sdkInitFailed();
                        return;
                    }
                    sSdkInfo = info;
                    mOnSdkInitSuccessCallback.sdkInitSuccess();
                })
                .onFail((code, msg) -> mOnSdkInitFailedCallback.sdkInitFailed())
                .post(mContext);
    }

    @Override
    public void joinMeeting(MeetingVo meetingVo) {
        Intent intent = new Intent(mContext, TRTCMainActivity.class);
        // meetingId must be a decimal integer string, or parseInt throws NumberFormatException;
        // "1024" becomes room 1024.
        intent.putExtra("roomId", Integer.parseInt(meetingVo.meetingId));
        intent.putExtra("userId", sSdkInfo.getString("trtcUserId"));
        intent.putExtra("sdkAppId", sSdkInfo.getIntValue("sdkAppId"));
        intent.putExtra("userSig", sSdkInfo.getString("userSig"));
        intent.putExtra("privateMapKey", "");
        mContext.startActivity(intent);
    }

    @Override
    public void cancelNetworkTask() {
        if (mSdkInfoTask != null) mSdkInfoTask.cancel();
    }
}
