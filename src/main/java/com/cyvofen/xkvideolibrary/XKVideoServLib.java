/*
 * Gives apps one entry point for unified video calls on top of XKSocket. initWithAppId must come
 * first: it stores the appId and context, connects, and installs the incoming-call and video-info
 * forwarders. onConnect then either registers the device or logs in with a stored token and the
 * sign saved by loginWithSign. Outgoing calls, replies and status queries build beans and hand
 * them to XKSocket. The videoStart flag set by the app is read by XKSocket to refuse new calls as
 * busy, and disconnect clears the listeners, appId and that flag.
 */
package com.cyvofen.xkvideolibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cyvofen.xksocket.ShareUtil;
import com.cyvofen.xksocket.bean.BaseBean;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;
import com.demo.mytooldemo.allbase.tool.SPTool;

import java.util.ArrayList;
import java.util.List;

public class XKVideoServLib implements XKSocket.OnConnectListener {

    private static final String TAG = XKVideoServLib.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance and never cleared, so disconnect keeps
     * the same instance.
     */
    private static XKVideoServLib mInstance = null;

    private LoginListener loginListener;

    private VideoCallListener videoCallListener;

    private VideoStartListener videoStartListener;

    /**
     * Kept after loginWithSign so that onConnect can log in again automatically on later connect
     * events.
     */
    private String sign;

    /**
     * Read by XKSocket's incoming-call handler; while true, every new call is answered as busy.
     */
    private boolean videoStart = false;

    public static synchronized XKVideoServLib getInstance() {
        if (mInstance == null) {
            mInstance = new XKVideoServLib();
        }
        return mInstance;
    }

    /**
     * appId and context are set only by initWithAppId and are used for every token lookup, so they
     * stay null until it has run.
     */
    private String appId;
    private Context context;

    private XKVideoServLib() {

    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setVideoCallListener(VideoCallListener videoCallListener) {
        this.videoCallListener = videoCallListener;
    }

    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    public boolean isVideoStart() {
        return videoStart;
    }

    public void setVideoStart(boolean videoStart) {
        this.videoStart = videoStart;
    }

    //服务地址初始化及监听视频通话
    public void initWithAppId(Context context, String appId, String serverUrl) {
        // The forwarders below read the listener fields at call time, so listeners set after init
        // still take effect.
        this.appId = appId;
        this.context = context;
        XKSocket.getInstance().connect(serverUrl, this);
        // This attaches only if connect left a socket in place, and only the first forwarder per
        // socket stays active.
        XKSocket.getInstance().onVideoCall(new XKSocket.OnVideoCallListener() {
            @Override
            public void onCall(VideoCallRequest response) {
                if (videoCallListener != null) {
                    videoCallListener.onCall(response);
                }
            }
        });

        XKSocket.getInstance().onVideoInfo(new XKSocket.OnVideoInfoListener() {
            @Override
            public void onVideo(VideoInfoBean bean) {
                // Info without rtcInitParam is dropped, so onStart only sees data that a video
                // session can start from.
                if (bean != null && bean.getRtcInitParam() != null && videoStartListener != null) {
                    videoStartListener.onStart(bean);
                }
            }
        });
    }

    public void initWithAppId(Context context, String appId) {
        // The server URL comes from the stored "videoSocketUrl" setting and falls back to
        // Constant.URL when none is saved.
        initWithAppId(context, appId, SPTool.getInstance().getString("videoSocketUrl", Constant.URL));
    }

    /**
     * @param context 上下文
     * @param sign    签名
     *                返回参数 true-网络连接，false-网络未连接
     **/

    public boolean loginWithSign(Context context, String sign, XKSocket.OnLoginListener listener) {
        // The sign is saved before the connection check, so a false return still lets onConnect
        // log in once the socket connects.
        this.sign = sign;
        // The token may be empty if registration has not finished; it is sent as it is.
        String deviceToken = ShareUtil.getToken(context, this.appId);
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAppId(this.appId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.value());
        deviceBean.setDeviceToken(deviceToken);
        deviceBean.setSign(this.sign);
        if (XKSocket.getInstance().connected()) {
            XKSocket.getInstance().login(deviceBean, notifyLogin(listener));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 登录结果先交给本次登录的监听，再交给setLoginListener设置的监听（code为"0"表示成功）
     */
    private XKSocket.OnLoginListener notifyLogin(final XKSocket.OnLoginListener listener) {
        // A new wrapper is made per call; because XKSocket.login replaces its reply handler, only
        // the newest wrapper's per-call listener fires.
        return new XKSocket.OnLoginListener() {
            @Override
            public void onLogin(BaseBean loginResult) {
                if (listener != null) {
                    listener.onLogin(loginResult);
                }
                if (loginListener != null) {
                    loginListener.onLogin("0".equals(loginResult.getCode()), loginResult.getMsg());
                }
            }
        };
    }

    public String getDeviceToken(Context context, String appId) {
        return ShareUtil.getToken(context, appId);
    }


    public void requestVideo(String appId, String brand, String targetDeviceToken, String message, final VideoCallResponseListener listener) {
        VideoCallRequest request = new VideoCallRequest();
        // The token is looked up for the appId passed in, which may differ from the appId given to
        // initWithAppId, using the context stored at init.
        String deviceToken = getDeviceToken(context, appId);
        request.setAppId(appId);
        request.setBrand(brand);
        request.setTargetDeviceToken(targetDeviceToken);
        request.setDeviceToken(deviceToken);
        request.setMessage(message);
        XKSocket.getInstance().videoCall(request, new XKSocket.VideoCallReturnListener() {
            @Override
            public void onVideoCallReturn(VideoCallResponse response) {
                // Maps reply codes to callbacks. For example, code "3001" calls refuse, "3002" (no
                // such brand) calls unsupported, and "3004" (callee busy) or any other non-zero
                // code goes to others with the code.
                String errorCode = response.getCode();
                String errorMsg = response.getMsg();
                if ("0".equals(errorCode)) {
                    listener.accept(errorMsg);
                } else if ("3001".equals(errorCode)) {
                    listener.refuse(errorMsg);
                } else if ("3002".equals(errorCode)) {
                    listener.unsupported(errorMsg);
                } else {
                    listener.others(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * The receiving side passes this to its VideoStartListener only when rtcInitParam is non-null.
     */
    public void sendVideoInfo(String appId, String targetDeviceToken, String brand, JsonObject rtcInitParam) {
        VideoInfoBean bean = new VideoInfoBean();
        bean.setAppId(appId);
        bean.setTargetDeviceToken(targetDeviceToken);
        bean.setBrand(brand);
        bean.setDeviceToken(getDeviceToken(context, appId));
        bean.setRtcInitParam(rtcInitParam);
        XKSocket.getInstance().sendVideoInfo(bean);
    }

    /**
     * The tokens are used as given; XKSocket's busy reply sets deviceToken to the callee's token
     * and targetDeviceToken to the caller's.
     */
    public void acceptVideo(String deviceToken, String targetDeviceToken, String message) {
        VideoCallResponse response = new VideoCallResponse();
        response.setCode("0");
        // A null or empty message is replaced with a default text, so the reply always has a
        // message.
        if (TextUtils.isEmpty(message)) {
            response.setMsg("接受视频");
        } else {
            response.setMsg(message);
        }
        response.setDeviceToken(deviceToken);
        response.setTargetDeviceToken(targetDeviceToken);
        XKSocket.getInstance().videoCallReturn(response);
    }

    public void refuseVideo(String deviceToken, String targetDeviceToken, String message) {
        VideoCallResponse response = new VideoCallResponse();
        response.setCode("3001");
        if (TextUtils.isEmpty(message)) {
            response.setMsg("拒绝视频");
        } else {
            response.setMsg(message);
        }
        response.setDeviceToken(deviceToken);
        response.setTargetDeviceToken(targetDeviceToken);
        XKSocket.getInstance().videoCallReturn(response);
    }

    /**
     * sign and context are kept; initWithAppId must run again before appId-based calls work.
     */
    public void disconnect() {
        loginListener = null;
        videoCallListener = null;
        videoStartListener = null;
        this.appId = null;
        this.videoStart = false;
        XKSocket.getInstance().disconnect();
    }

    @Override
    public void onConnect(boolean success) {
        // XKSocket only ever reports true, so this early return is a guard for other callers.
        if (!success) {
            return;
        }
        Log.i(TAG, "XKVideoServLib initial successfully!");
        String token = ShareUtil.getToken(context, this.appId);
        //注册
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setAppId(this.appId);
        deviceBean.setClientType(DeviceBean.ClientType.ANDROID.value());
        // With no stored token, the device registers; the registerReturn handler saves the new
        // token, and the next connect event logs in.
        if (TextUtils.isEmpty(token)) {
            XKSocket.getInstance().register(context, deviceBean);
        } else {
            //登录
            if (!TextUtils.isEmpty(sign)) {
                deviceBean.setDeviceToken(token);
                deviceBean.setSign(sign);
                XKSocket.getInstance().login(deviceBean, notifyLogin(null));
            }
        }
    }

    public void getOnlineStatusList(String appId, List<DeviceBean> arrays, final OnlineStatusListener listener) {
        OnlineStatusRequest request = new OnlineStatusRequest();
        request.setAppId(appId);
        request.setDeviceArray(arrays);
        XKSocket.getInstance().onlineStatus(request, new XKSocket.OnStatusReturnListener() {
            @Override
            public void onStatusReturn(OnlineStatusResponse response) {
                // Starts as an empty list so the listener gets an empty list rather than null when
                // the code is not "0".
                List<DeviceBean> arrays = new ArrayList<>();
                if ("0".equals(response.getCode())) {
                    arrays = new Gson().fromJson(response.getDeviceArray(), new TypeToken<List<DeviceBean>>() {
                    }.getType());
                }
                listener.onReturn(arrays);
            }
        });
    }

    //登录监听
    public interface LoginListener {
        void onLogin(boolean result, String errorMsg);
    }

    //视频通话监听
    public interface VideoCallListener {
        void onCall(VideoCallRequest response);
    }

    //视频开始监听
    public interface VideoStartListener {
        void onStart(VideoInfoBean bean);
    }

    //视频请求结果监听
    public interface VideoCallResponseListener {
        void accept(String message);

        void refuse(String message);

        void unsupported(String message);

        void others(String code, String message);
    }

    //查看设备是否在线
    public interface OnlineStatusListener {
        void onReturn(List<DeviceBean> arrays);
    }

}
