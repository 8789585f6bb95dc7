/*
 * Handles push broadcasts by their action: a custom message whose PushVo has kinds 2 becomes a
 * video-call invite, a tapped notification opens a medication reminder dialog or goes to
 * NavigationHelper.jumpTo, and an arriving notification wakes a locked screen and is logged. An
 * invite opens at once when the shared flag BaseVariable.mIsMainTabActivityShowed is set.
 * Otherwise a one-second poll rechecks that flag and opens the invite the first time the flag is
 * true. The poll's subscription is kept in mDisposable so its own onNext can cancel it.
 */
package com.dallavan.ycsyhlwyy.pub.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.util.LogUtil;
import com.dallavan.ycsyhlwyy.pub.helper.NavigationHelper;
import com.dallavan.ycsyhlwyy.pub.model.push.PushParamVo;
import com.dallavan.ycsyhlwyy.pub.model.push.PushVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:自定义接收器<br/>
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    /**
     * Overwritten by each new poll, so only the most recent wait can be cancelled through it.
     */
    private Disposable mDisposable;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A broadcast without an action or extras is ignored, so the cases below read the bundle
        // directly.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (action) {
            case "cn.jpush.android.intent.MESSAGE_RECEIVED": {//收到自定义推送
                String json = bundle.getString("cn.jpush.android.EXTRA");
                LogUtil.d(TAG, "json=" + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                LogUtil.i("dataLog", "收到极光发来的自定义消息推送\r\njson:" + json);
                // The payload is parsed once into PushVo. Only kinds 2, the video invite, leads
                // anywhere; any other kinds value is dropped after parsing.
                PushVo pushVo;
                if ((pushVo = JSON.parseObject(json, PushVo.class)) == null) {
                    return;
                }
                //音视频邀请类型
                if (pushVo.kinds == 2) {
                    receiveVideoPush(context, pushVo);
                }
                break;
            }

            //点击到通知栏消息
            case "cn.jpush.android.intent.NOTIFICATION_OPENED": {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (TextUtils.isEmpty(extras)) {
                    return;
                }
                PushVo pushVo = JSON.parseObject(extras, PushVo.class);
                if (pushVo == null || TextUtils.isEmpty(pushVo.parameters)) {
                    return;
                }
                LogUtil.d(TAG, "parameters = " + pushVo.parameters);
                if (pushVo.kinds == 1) {
                    try {
                        // For kinds 1 the parameters must be a JSON object holding both
                        // businessType and remindId. If either key is absent, getInt or getString
                        // throws, the exception is printed and nothing opens. For example
                        // {"businessType":36,"remindId":"r1"} calls
                        // showMedicalReminderDialog("r1"), while businessType 12 opens nothing.
                        JSONObject jsonObject = new JSONObject(pushVo.parameters);
                        int businessType = jsonObject.getInt("businessType");
                        String remindId = jsonObject.getString("remindId");
                        // 用药提醒
                        if (businessType == 36) {
                            NavigationHelper.showMedicalReminderDialog(remindId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any kinds other than 1 passes the raw parameters string to jumpTo with a
                    // null first argument.
                    NavigationHelper.jumpTo(null, pushVo.parameters);
                }
                break;
            }
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED": {//收到通知栏消息
                // When a notification arrives, this only wakes a locked screen and logs its title
                // and alert text. Nothing is opened.
                if (ScreenUtil.isScreenLock()) {
                    ScreenUtil.wakeUpAndUnlock(context);
                }
                String message = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                LogUtil.d(TAG, "title=" + message + "。content=" + content);
                break;
            }
        }
    }

    /**
     * 收到视频通话邀请
     */
    private void receiveVideoPush(final Context context, PushVo pushVo) {
        if (TextUtils.isEmpty(pushVo.parameters)) {
            return;
        }
        final PushParamVo pushParamVo = JSON.parseObject(pushVo.parameters, PushParamVo.class);
        if (pushParamVo == null) {
            return;
        }
        // Both fields are required because showVideoInviteDialog reads doctor fields without a
        // null check. Only connectStatus 1 or 5 goes on; other statuses are dropped silently.
        if (!TextUtils.isEmpty(pushParamVo.meetingId) && pushParamVo.doctor != null) {
            if (pushParamVo.connectStatus == 1 || pushParamVo.connectStatus == 5) {
                //唤醒屏幕
                if (ScreenUtil.isScreenLock()) {
                    ScreenUtil.wakeUpAndUnlock(context);
                }
                // When the flag is not set, the invite is handed to the poll below instead.
                if (BaseVariable.mIsMainTabActivityShowed) {
                    showVideoInviteDialog(context, pushParamVo);
                } else {
                    waitingMainTabActivityShow(context, pushParamVo);
                }
            }
        }
    }

    private void waitingMainTabActivityShow(final Context context, final PushParamVo pushParamVo) {
        // The first tick comes after one second, and take(5) lets through ticks 0 to 4, so the
        // flag is checked about 1, 2, 3, 4 and 5 seconds later. If it is still false at the fifth
        // check, the stream completes and the invite is dropped. Ticks are observed on the main
        // thread.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onNext can stop the remaining ticks. Without dispose, every
                        // later tick with the flag still set would open the invite again.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LogUtil.d("TAG", "aLong=======" + aLong);
                        if (BaseVariable.mIsMainTabActivityShowed) {
                            showVideoInviteDialog(context, pushParamVo);
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Packs the meeting, doctor, patient and token fields into one JSON string for the video
     * invite screen. This reads doctor fields directly; patient fields are null when patient is absent.
     */
    private void showVideoInviteDialog(final Context context, final PushParamVo pushParamVo) {
        Map<String, Object> tempMap = new ArrayMap<>();
        tempMap.put("meetingId", pushParamVo.meetingId);
        tempMap.put("docName", pushParamVo.doctor.doctorName);
        tempMap.put("docHeaderUrl", pushParamVo.doctor.header);
        tempMap.put("uid", pushParamVo.patient != null ? pushParamVo.patient.uid : null);
        tempMap.put("displayName", pushParamVo.patient != null ? pushParamVo.patient.patientName : null);
        tempMap.put("startUserId", pushParamVo.startUserId);
        tempMap.put("startToken", pushParamVo.startToken);
        tempMap.put("joinUserId", pushParamVo.joinUserId);
        tempMap.put("joinToken", pushParamVo.joinToken);
        tempMap.put("logTag", "dataLog");
        tempMap.put("targetDeviceToken", "");
        tempMap.put("deviceToken", "");
        String meetingVoJsonStr = JSON.toJSONString(tempMap);

        // isCloud is true only for businessType 0. Zero enter and exit animation resources open
        // the screen without a transition.
        ARouter.getInstance().
                build("/video/VideoInviteActivity")
                .withString("meetingVoJsonStr", meetingVoJsonStr)
                .withBoolean("isCloud", pushParamVo.businessType == 0)
                .withOptionsCompat(ActivityOptionsCompat.makeCustomAnimation(context,0,0))
                .navigation();
    }

}
