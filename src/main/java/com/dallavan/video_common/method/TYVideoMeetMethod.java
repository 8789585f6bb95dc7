/*
 * Connects a patient to a unified video service and answers a doctor's video calls. The
 * constructor registers this object on EventBus. init stores the service app id and installs
 * listeners for incoming calls and for the doctor's video data. login gets a signature from the
 * server and signs in with it, retrying on delays through one shared Handler. An incoming call is
 * stored in mRequest, opens an invite page and sends requestVideo; the patient's answer then comes
 * back as an EventBus event that onEvent turns into accept or refuse. When video data arrives, the
 * room parameters are unpacked and TRTCMainActivity is started. onDestroy unregisters, drops
 * pending retries and disconnects.
 */
package com.dallavan.video_common.method;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.EventBusTool;
import com.demo.mytooldemo.allbase.tool.GsonTool;
import com.demo.mytooldemo.allbase.tool.LogTool;
import com.google.gson.JsonObject;
import com.cyvofen.xkvideolibrary.XKVideoServLib;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoInfoBean;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TYVideoMeetMethod {
    private String TAG = "dataLog";
    private Context mContext;
    private NetworkTask mLoginSignMeetTask;// 获取签名
    /**
     * This is overwritten by every loginWithSign attempt and is true only after a successful one.
     */
    private boolean mTYVideoIsLogin;// 统一进行登录过了吗
    /**
     * A single handler serves both retry loops, so removeCallbacksAndMessages(null) clears pending
     * retries of either kind. It is nulled in onDestroy, and both loops check for null before
     * scheduling, which ends retrying after destroy.
     */
    private Handler mHandler;// 延迟执行
    private String tyVideoAppId = "";// 统一视频的appId
    /**
     * This is written by the call listener and read by onEvent to address the accept or refuse
     * reply.
     */
    private VideoCallRequest mRequest;// 医生发起视频请求里包含的各个参数
    private String appId;
    private String idCard;// 患者的id


    public TYVideoMeetMethod(Context mContext, String appId) {
        this.mContext = mContext;
        this.appId = appId;
        mLoginSignMeetTask = new NetworkTask();
        // The no-argument Handler binds to the looper of the constructing thread, so the object
        // must be built on a thread with a looper, such as the main thread.
        mHandler = new Handler();//创建延迟执行
        initEvent();
    }

    /**
     * The check avoids registering twice, which EventBus rejects with an exception.
     */
    private void initEvent() {
        //注册Event服务
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 对统一视频进行初始化
     */
    public void init(String tyVideoAppId) {
        //统一视频给与的id
        this.tyVideoAppId = tyVideoAppId;
        // Here the token is fetched only for logging; login fetches it again for the signature
        // request.
        String deviceToken = XKVideoServLib.getInstance().getDeviceToken(mContext, appId);
        Log.i(TAG, "患者拿到的deviceToken值是" + deviceToken);
        // 设置统一视频监听器
        XKVideoServLib.getInstance().setVideoCallListener(new XKVideoServLib.VideoCallListener() {
            @Override
            public void onCall(VideoCallRequest request) {
                // 监听视频邀请
                mRequest = request;
                Log.i(TAG, "患者监听视频邀请" + GsonTool.parseObjToJson(request));
                // 给出提示,提出是否进入视频聊天
                showReceiveVideoDialog(mRequest);
            }
        });

        //添加接收医生发来视频数据的监听
        XKVideoServLib.getInstance().setVideoStartListener(new XKVideoServLib.VideoStartListener() {
            @Override
            public void onStart(VideoInfoBean videoInfoBean) {

                LogUtil.i(TAG, "医生发来的视频数据是\r\n" + "VideoInfoBean:" + GsonTool.parseObjToJson(videoInfoBean));
                // This listener fires when the doctor's side sends room data, and the data goes
                // straight to getDoctorVideoInfo.
                getDoctorVideoInfo(videoInfoBean);
            }
        });
    }

    /**
     * 显示是否视频的对话框
     */
    private void showReceiveVideoDialog(VideoCallRequest request) {
        // The doctor name falls back to an empty string when the request or its message is null.
        String doctorName = "";
        if (request != null && request.getMessage() != null) {
            doctorName = request.getMessage();
        }
        LogUtil.i(TAG, "进入询问是否进入视频");
        //进入视频邀请界面
        ARouter.getInstance().build("/video/TYVideoInviteActivity").withString("doctorName", doctorName)
                .withOptionsCompat(ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0))
                .navigation();

        // The four callbacks only log and show toasts, except refuse, which also posts a titled
        // event through EventBusTool.
        XKVideoServLib.getInstance().requestVideo(appId, "tencent", request.getDeviceToken(), "", new XKVideoServLib.VideoCallResponseListener() {
            @Override
            public void accept(String joinMeetJson) {
                LogUtil.i("dataLog", "患者进入房间的参数\r\njoinMeetJson=" + joinMeetJson);
            }

            @Override
            public void refuse(String s) {
                LogUtil.i("dataLog", "患者sendVideo中回调refuse\r\n" + "s=" + s);
                ToastUtil.showLong(s);
                new EventBusTool.Builder().setDistinguishTitle("互联网医院医生取消进入视频").send();
            }

            @Override
            public void unsupported(String s) {
                ToastUtil.showShort(s);
                LogUtil.i("dataLog", "患者sendVideo中回调unsupported\r\n" + "s=" + s);
            }

            @Override
            public void others(String s, String s1) {
                LogUtil.i("dataLog", "患者sendVideo中回调others\r\n" + "s=" + s + "\r\n" + "s1=" + s1);
                ToastUtil.showShort(s1);
            }

        });
    }


    /**
     * 统一视频的登录：先获取签名，再用签名登录
     */
    public void login(String idCard) {
        String deviceToken = XKVideoServLib.getInstance().getDeviceToken(mContext, appId);
        LogTool.i("患者统一视频的deviceToken:" + deviceToken);
        // The same task is reused on every call, including the delayed retries.
        mLoginSignMeetTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("loginSign")
                .addParameter("clientType", "2")
                .addParameter("deviceToken", deviceToken)//使用的同一个deviceToken
                .addParameter("idCard", idCard)
                .onSuccess((msg, data, extra) -> {
                    LogUtil.i(TAG, "患者获取统一视频签名接口数据\r\nmsg=" + msg + "\r\nextra=" + extra);
                    // If signing in with the fresh signature fails, the SDK is initialised with
                    // the id stored by init, any queued retry is dropped, and videoLogin keeps
                    // retrying with this same signature.
                    mTYVideoIsLogin = XKVideoServLib.getInstance().loginWithSign(mContext, data, null);
                    if (!mTYVideoIsLogin) {
                        LogUtil.i(TAG, "统一视频登录未初始化");
                        XKVideoServLib.getInstance().initWithAppId(mContext.getApplicationContext(), tyVideoAppId);
                        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
                        videoLogin(data);
                    } else {
                        LogUtil.i(TAG, "统一视频登录成功");
                    }
                })
                .onFail((code, msg) -> {
                    LogUtil.i(TAG, "患者获取统一视频签名接口报错" + msg);
                    // 获取签名失败时2秒后重试
                    if (mHandler != null) {
                        // Clearing first keeps at most one signature retry queued, and it runs
                        // 2000 ms later.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                login(idCard);
                            }
                        }, 2000);
                    }
                }).postObject(this);
    }

    /**
     * 统一视频的登录
     */
    private void videoLogin(String data) {
        LogTool.i("统一视频开始登录");
        // On failure this calls itself again every 5000 ms with the same signature until
        // loginWithSign returns true or the handler is nulled.
        mTYVideoIsLogin = XKVideoServLib.getInstance().loginWithSign(mContext, data, null);
        if (!mTYVideoIsLogin) {
            LogUtil.i(TAG, "统一视频登录失败");
            // 登录失败时延迟5秒重新登录
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogTool.i("统一视频登录失败：正在重新登录");
                        videoLogin(data);
                    }
                }, 5000);
            }
        } else {
            LogTool.i("统一视频登录成功");
        }
    }


    /**
     * 接收医生端所发出来的视频数据
     */
    public void getDoctorVideoInfo(VideoInfoBean videoInfoBean) {
        // A null bean shows a toast and stops; a null rtcInitParam is only logged before
        // returning.
        if (videoInfoBean == null) {
            ToastUtil.showShort("医生端发来视频信息有错请联系管理员");
            LogUtil.i(TAG, "医生端发来视频信息有错请联系管理员videoInfoBean空了");
            return;
        }
        JsonObject rtcInitParam = videoInfoBean.getRtcInitParam();
        if (rtcInitParam == null) {
            LogUtil.i(TAG, "医生发来的param视频数据空了");
            return;
        }
        // 加入会议
        joinMeet(rtcInitParam);
    }

    /**
     * 加入会议
     *
     * @param videoData 加入视频中的json数据
     */
    private void joinMeet(JsonObject videoData) {
        //从视频数据中获取各个参数
        int roomId = videoData.get("roomId").getAsInt();
        // Expects roomId and sdkAppId present and numeric. A missing or null userId, userSig or
        // privateMapKey becomes "".
        String userId = videoData.has("userId") && !videoData.get("userId").isJsonNull() ? videoData.get("userId").getAsString() : "";
        int sdkAppId = videoData.get("sdkAppId").getAsInt();
        String userSig = videoData.has("userSig") && !videoData.get("userSig").isJsonNull() ? videoData.get("userSig").getAsString() : "";
        String privateMapKey = videoData.has("privateMapKey") && !videoData.get("privateMapKey").isJsonNull() ? videoData.get("privateMapKey").getAsString() : "";
        // The values pass as extras under the same keys, with roomId and sdkAppId as ints and the
        // rest as Strings. For example, {"roomId":1234,"sdkAppId":1400,"userId":null} gives roomId
        // 1234, sdkAppId 1400 and userId "".
        Intent intent = new Intent(mContext, TRTCMainActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("userId", userId);
        intent.putExtra("sdkAppId", sdkAppId);
        intent.putExtra("userSig", userSig);
        intent.putExtra("privateMapKey", privateMapKey);
        mContext.startActivity(intent);
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread. A null title becomes "" and matches no
     * branch, so nothing is sent. The agree title accepts the call; the refuse, timeout and
     * covered-page titles each refuse it with their own reason text. Both replies pass the target
     * token first, then the caller's token, from the stored request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean event) {
        String DistinguishTitle = event.getDistinguishTitle() == null ? "" : event.getDistinguishTitle();// 进入视频界面传递的数据
        event.getObject();
        LogTool.i("接收到的event标题是" + DistinguishTitle);
        if (DistinguishTitle.equals("互联网医院同意进入视频")) {
            XKVideoServLib.getInstance().acceptVideo(mRequest.getTargetDeviceToken(), mRequest.getDeviceToken(), "接受视频");
        } else if (DistinguishTitle.equals("互联网医院拒绝进入视频")) {
            XKVideoServLib.getInstance().refuseVideo(mRequest.getTargetDeviceToken(), mRequest.getDeviceToken(), "拒绝视频");
        } else if (DistinguishTitle.equals("互联网医院超时未进入视频")) {
            XKVideoServLib.getInstance().refuseVideo(mRequest.getTargetDeviceToken(), mRequest.getDeviceToken(), "超时未接受视频");
        } else if (DistinguishTitle.equals("互联网医院询问是否进入视频页面被覆盖了")) {
            XKVideoServLib.getInstance().refuseVideo(mRequest.getTargetDeviceToken(), mRequest.getDeviceToken(), "患者接听视频页面出错,请重新邀请视频");
        }
    }


    /**
     * 取消注册event服务，以及退出登录
     */
    public void onDestroy() {
        //取消注册event服务
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // After nulling, any retry callback still running skips scheduling, because both retry
        // paths check for a null handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // The disconnect runs last, after event delivery and retries are stopped.
        XKVideoServLib.getInstance().disconnect();
        LogTool.i("统一视频退出了");
    }
}
