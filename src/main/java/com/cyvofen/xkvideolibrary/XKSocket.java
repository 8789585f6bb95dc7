/*
 * Wraps one shared Socket.IO connection and turns the video-call messages into socket events and
 * back. connect creates the socket once, and every other method does nothing until that socket
 * exists. Handlers attached to the socket are lost when disconnect drops it. Outgoing requests
 * (login, videoCall, onlineStatus) first replace the handler for their reply event and then emit,
 * so each reply reaches only the latest caller's listener. Incoming events carry a JSON string
 * that Gson parses. An incoming call is answered automatically when a video is already running or
 * the brand is unsupported.
 */
package com.cyvofen.xkvideolibrary;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.cyvofen.xksocket.ShareUtil;
import com.cyvofen.xksocket.bean.BaseBean;
import com.cyvofen.xksocket.bean.DeviceBean;
import com.cyvofen.xksocket.bean.OnlineStatusRequest;
import com.cyvofen.xksocket.bean.OnlineStatusResponse;
import com.cyvofen.xksocket.bean.RegisterBean;
import com.cyvofen.xksocket.bean.VideoCallRequest;
import com.cyvofen.xksocket.bean.VideoCallResponse;
import com.cyvofen.xksocket.bean.VideoInfoBean;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;

public class XKSocket implements Serializable {

    private static final String TAG = "dataLog";

    /**
     * Holder is initialised by the JVM on the first getInstance call, which makes the lazy
     * creation thread-safe without locking.
     */
    private static class Holder {
        static final XKSocket instance = new XKSocket();
    }

    public static XKSocket getInstance() {
        return Holder.instance;
    }

    /**
     * Java serialization calls this on read, so a deserialized copy is replaced by the single
     * shared instance.
     */
    private Object readResolve() {
        return getInstance();
    }

    /**
     * The one socket for the process; null means no connection has been created yet, or disconnect
     * has run.
     */
    private static Socket socket;

    private XKSocket() {
    }

    public interface OnConnectListener {
        void onConnect(boolean success);
    }

    /**
     * Builds and starts a socket only when none exists, so a second call is ignored, including its
     * url and listener, until disconnect clears the socket.
     */
    public void connect(final String url, final OnConnectListener listener) {
        Log.d(TAG, "socket = " + socket);
        if (socket == null) {
            try {
                socket = IO.socket(url);
                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        // The listener gets true each time the socket fires its connect event;
                        // XKVideoServLib reacts by registering or logging in.
                        Log.d(TAG, "EVENT_CONNECT");
                        if (listener != null) {
                            listener.onConnect(true);
                        }
                    }
                });
                // Errors are only logged, and the connect listener is never told about them.
                socket.on(Socket.EVENT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "EVENT_ERROR args" + args);
                    }
                });
                socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        Log.d(TAG, "EVENT_CONNECT_ERROR args" + args[0]);
                    }
                });
                // Connecting runs asynchronously, so connected() can still be false right after
                // this returns.
                socket.connect();
            } catch (Exception e) {
                Log.e(TAG, "connect error " + e);
            }
        }
    }

    /**
     * Reports false when no socket has been created rather than throwing.
     */
    public boolean connected() {
        return (socket != null) ? socket.connected() : false;
    }


    /**
     * Clearing the field lets the next connect build a fresh socket; every event handler must then
     * be added again.
     */
    public void disconnect() {
        if (socket != null) {
            Log.d(TAG, "disconnect");
            socket.disconnect();
            socket = null;
        }
    }

    public void register(final Context context, final DeviceBean deviceBean) {
        if (socket != null) {
            // The handler is added only once per socket, so it keeps the context and appId of the
            // first call; later calls only emit.
            if (!socket.hasListeners("registerReturn"))
                socket.on("registerReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.i(TAG, "统一视频注册返回的数据：" + result);
                        RegisterBean registerBean = new Gson().fromJson(result, RegisterBean.class);
                        if (registerBean != null) {
                            // The token is stored under the appId so that a later connect or login
                            // can find it and log in instead of registering again.
                            ShareUtil.setToken(context, deviceBean.getAppId(), registerBean.getDeviceToken());
                        }
                    }
                });
            // The bean is sent as its toString() text; the reply arrives on registerReturn.
            socket.emit("registerEvent", deviceBean.toString());
        }
    }

    public interface OnRegisterListener {
        void onRegister(RegisterBean registerBean);
    }

    public void login(DeviceBean deviceBean, final OnLoginListener loginListener) {
        if (socket != null) {
            Log.i(TAG, "22222222222222222");
            // Removing the old handler means only this call's loginListener receives the next
            // deviceLoginReturn.
            socket.off("deviceLoginReturn");
            if (!socket.hasListeners("deviceLoginReturn")) {
                Log.i(TAG, "333333333333333333");
                socket.on("deviceLoginReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String str = (String) args[0];
                        Log.i(TAG, "统一视频login的result：" + str);
                        BaseBean baseBean = new Gson().fromJson(str, BaseBean.class);
                        if (loginListener != null) {
                            loginListener.onLogin(baseBean);
                        }
                    }
                });
            }
            Log.d(TAG, "统一视频login的request：" + deviceBean.getAppId());
            socket.emit("deviceLoginEvent", deviceBean.toString());
        }
    }

    public interface OnLoginListener {
        void onLogin(BaseBean loginResult);
    }

    /**
     * Emits videoCallNotification, which the callee handles in onVideoCall; the callee's answer
     * comes back on videoCallReturn and reaches only this call's listener.
     */
    public void videoCall(VideoCallRequest request, final VideoCallReturnListener listener) {
        if (socket != null) {
            socket.off("videoCallReturn");
            if (!socket.hasListeners("videoCallReturn")) {
                socket.on("videoCallReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.i(TAG, "统一视频videoCall数据：" + result);
                        VideoCallResponse response = new Gson().fromJson(result, VideoCallResponse.class);
                        if (listener != null) {
                            listener.onVideoCallReturn(response);
                        }
                    }
                });
            }
            socket.emit("videoCallNotification", request.toString());
        }
    }

    public interface VideoCallReturnListener {
        void onVideoCallReturn(VideoCallResponse response);
    }

    public interface OnVideoCallListener {
        void onCall(VideoCallRequest response);
    }

    /**
     * Installs the incoming-call handler once per socket; later calls with another listener are
     * ignored.
     */
    public void onVideoCall(final OnVideoCallListener callListener) {
        if (socket != null) {
            if (!socket.hasListeners("videoCallNotification")) {
                socket.on("videoCallNotification", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.i(TAG, "统一视频onVideoCall数据：" + result);
                        VideoCallRequest request = new Gson().fromJson(result, VideoCallRequest.class);
                        String brand = request.getBrand();
                        Log.i(TAG, "统一视频onVideoCall数据brand：" + brand);
                        // The tokens are swapped so the reply goes back to the caller: a request
                        // from A to B yields a response with deviceToken B and targetDeviceToken
                        // A.
                        VideoCallResponse response = new VideoCallResponse();
                        response.setTargetDeviceToken(request.getDeviceToken());
                        response.setDeviceToken(request.getTargetDeviceToken());
                        // The busy check comes before the brand check, so a running video is
                        // answered with code 3004 even for a supported brand.
                        if (XKVideoServLib.getInstance().isVideoStart()) {
                            response.setCode("3004");
                            response.setMsg("对方占线");
                            videoCallReturn(response);
                        } else if (Constant.BRANDS.contains(brand)) {
                            if (callListener != null) {
                                callListener.onCall(request);
                            }
                        } else {
                            // Code 3002 is the same code that requestVideo maps to
                            // VideoCallResponseListener.unsupported on the caller's side.
                            response.setCode("3002");
                            response.setMsg("不支持此厂商");
                            videoCallReturn(response);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sends a reply to a received call; the caller's videoCall handler receives it.
     */
    public void videoCallReturn(VideoCallResponse response) {
        if (socket != null) {
            Log.i(TAG, "videoCallReturn response = " + response.toString());
            socket.emit("videoCallReturn", response.toString());
        }
    }

    /**
     * Sends on the same event name that onVideoInfo listens to, so the peer's onVideoInfo handler
     * receives it.
     */
    public void sendVideoInfo(VideoInfoBean bean) {
        if (socket != null) {
            socket.emit("videoInfoNotification", bean.toString());
        }
    }

    public interface OnVideoInfoListener {
        void onVideo(VideoInfoBean bean);
    }

    /**
     * Like onVideoCall, the handler is installed once per socket and the first listener stays in
     * effect.
     */
    public void onVideoInfo(final OnVideoInfoListener listener) {
        if (socket != null) {
            if (!socket.hasListeners("videoInfoNotification")) {
                socket.on("videoInfoNotification", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "videoInfoNotification result = " + result);
                        VideoInfoBean bean = new Gson().fromJson(result, VideoInfoBean.class);
                        if (listener != null) {
                            listener.onVideo(bean);
                        }
                    }
                });
            }
        }
    }


    /**
     * The previous reply handler is replaced before the query is sent, so an answer to an earlier
     * query would also go to this listener.
     */
    public void onlineStatus(OnlineStatusRequest request, final OnStatusReturnListener listener) {
        if (socket != null) {
            socket.off("onlineStatusReturn");
            if (!socket.hasListeners("onlineStatusReturn")) {
                socket.on("onlineStatusReturn", new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        String result = (String) args[0];
                        Log.d(TAG, "onlineStatusReturn result = " + result);
                        OnlineStatusResponse response = new Gson().fromJson(result, OnlineStatusResponse.class);

                        if (listener != null) {
                            listener.onStatusReturn(response);
                        }
                    }
                });
            }

            socket.emit("onlineStatusQuery", request.toString());
        }
    }

    public interface OnStatusReturnListener {
        void onStatusReturn(OnlineStatusResponse response);
    }

}
