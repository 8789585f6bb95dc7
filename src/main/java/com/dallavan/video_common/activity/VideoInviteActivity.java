/*
 * Shows an incoming video-consultation invitation: it rings and vibrates, shows the doctor's name
 * and avatar, and waits up to 50 seconds for the user to accept or refuse. While waiting, it
 * queries the meeting's status again 2000 ms after each query finishes, and a connect status of 9
 * ends the invitation as cancelled by the doctor. On accept, one more query is sent, and its
 * success posts connect status 1 and joins the meeting, initialising the video SDK first when
 * needed. Refusing posts status 8 instead. The three flags mIsVideoAccepted, mIsVideoRefused and
 * mIsVideoCanceled are read by the click handlers, the timer and the network callbacks to stop
 * polling and to ignore late events.
 */
package com.dallavan.video_common.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.video_tencent_demo.TencentVideoService;
import com.dallavan.video_base.BaseVideoService;
import com.dallavan.video_base.callback.OnSdkInitFailedCallback;
import com.dallavan.video_base.callback.OnSdkInitSuccessCallback;
import com.dallavan.video_base.helper.RingtoneHelper;
import com.dallavan.video_base.helper.VibratorHelper;
import com.dallavan.video_base.model.MeetingVo;
import com.dallavan.video_common.R;
import com.dallavan.video_common.model.MeetingInfoVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.UUID;

@Route(path = "/video/VideoInviteActivity")
public class VideoInviteActivity extends BaseActivity {
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    /**
     * JSON text of the meeting, parsed into mMeetingVo in onCreate.
     */
    @Autowired(name = "meetingVoJsonStr")
    String meetingVoJsonStr;
    private RoundLinearLayout mDialogLayout;
    private MeetingVo mMeetingVo;
    private BaseVideoService mVideoService;
    private RingtoneHelper mRingtoneHelper;
    private VibratorHelper mVibratorHelper;
    private TextView mMsgTv;
    /**
     * Set by the accept button; from then on each successful status query posts connect status 1
     * instead of polling again.
     */
    private boolean mIsVideoAccepted;
    private boolean mIsVideoRefused;
    /**
     * Set when a query returns connect status 9; the accept button then does nothing.
     */
    private boolean mIsVideoCanceled;
    private NetworkTask mNetworkTask;
    private Handler mHandler;
    private Runnable mVideoRunnable;
    /**
     * Kept apart from mNetworkTask so that onDestroy can cancel a running poll on its own.
     */
    private NetworkTask mQueryVideoStatusTask;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When parsing yields null, the page closes before any handler, timer or helper is
        // created, which is why onDestroy checks those for null.
        mMeetingVo = JSON.parseObject(meetingVoJsonStr, MeetingVo.class);
        if (mMeetingVo == null) {
            closeActivity();
            return;
        }
        // Bound to the main looper, so delayed polls run on the UI thread and can touch views.
        mHandler = new Handler(getMainLooper());
        mVideoRunnable = () -> queryVideoStatus();
        setContentView(R.layout.cloud_activity_video_invite);
        setStatusBarColor();
        // Only the callbacks are wired here; SDK initialisation starts later, from initVideoSDK.
        initVideoService();
        playRingAndVibrate();
        showVideoInviteDialog();
        // The timer is started before the first query because a cancelled result calls
        // timer.cancel().
        startCountDown();
        queryVideoStatus();
    }


    private void initVideoService() {
        mVideoService = new TencentVideoService(mContext);
        mVideoService.setOnSdkInitSuccessCallback(new OnSdkInitSuccessCallback() {
            @Override
            public void sdkInitSuccess() {
                // Fires after getSDKInfoAndInit succeeds, so an accepted call joins the meeting
                // once the SDK is ready.
                joinMeeting();
            }
        });
        mVideoService.setOnSdkInitFailedCallback(new OnSdkInitFailedCallback() {
            @Override
            public void sdkInitFailed() {
                closeActivity();
                ToastUtil.showShort("sdk初始化失败");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showVideoInviteDialog() {
        mDialogLayout = findViewById(R.id.dialog_layout);
        mMsgTv = findViewById(R.id.msg_tv);

        ImageView docHeader = findViewById(R.id.doc_header_iv);
        TextView docName = findViewById(R.id.doc_name_tv);
        TextView patient_name_tv = findViewById(R.id.patient_name_tv);
        docName.setText(mMeetingVo.docName);
        patient_name_tv.setText("邀请" + mMeetingVo.displayName + "进行视频就诊...");
        // A new random signature each time changes Glide's cache key, so the avatar is always
        // fetched again instead of being taken from cache.
        Glide.with(mContext).load(mMeetingVo.docHeaderUrl).apply(new RequestOptions()
                .signature(new ObjectKey(UUID.randomUUID().toString()))
                .circleCrop()
                .placeholder(R.drawable.common_doc_header_default)
                .error(R.drawable.common_doc_header_default))
                .into(docHeader);
        RxUtil.setOnClickListener(findViewById(R.id.accept_tv), view -> {
            if (mIsVideoCanceled) {
                return;
            }
            mIsVideoAccepted = true;
            timer.cancel();
            stopRingAndVibrate();
            // The pending poll is removed and a query is sent at once. Its success, with the
            // accepted flag now set, posts status 1, unless it reports status 9.
            mHandler.removeCallbacks(mVideoRunnable);
            showLoading("连接中...");
            queryVideoStatus();
        });

        RxUtil.setOnClickListener(findViewById(R.id.refuse_tv), view -> {
            // This flag also makes the timer's onFinish and the query's onFinish do nothing. If
            // the doctor has already cancelled, no status is posted.
            mIsVideoRefused = true;
            timer.cancel();
            stopRingAndVibrate();
            mHandler.removeCallbacks(mVideoRunnable);
            if (!mIsVideoCanceled) {
                showLoading("加载中...");
                updateMeetingStatus(8);
            }
        });
    }

    private void updateMeetingStatus(int status) {
        // One task object is created on first use and reused for later status updates.
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/videoMeeting/updateStatus")
                .addParameter("uid", mMeetingVo.uid)
                .addParameter("meetingId", mMeetingVo.meetingId)
                .addParameter("connectStatus", status)
                .onSuccess((code, response, extra) -> {
                    // Status 1 comes only from an accepted call. Any other status, such as 8 on
                    // refuse, just closes the page.
                    if (status == 1) {
                        if (mVideoService.isInitialized()) {
                            joinMeeting();
                        } else {
                            // joinMeeting then runs from the SDK success callback, and the page
                            // closes from the failure callback.
                            initVideoSDK();
                        }
                    } else {
                        closeActivity();
                    }
                })
                .onFail((errorCode, message) -> {
                    ToastUtil.showLong(message);
                    closeActivity();
                })
                .post(this);
    }

    private void joinMeeting() {
        // Both accept paths end here: the meeting is handed to the video service, then this page
        // closes.
        mVideoService.joinMeeting(mMeetingVo);
        closeActivity();
    }

    private void initVideoSDK() {
        // Marks this user as not the one who started the meeting before the SDK info is requested.
        mMeetingVo.isSponsor = false;
        mVideoService.getSDKInfoAndInit(mMeetingVo);
    }

    private void showLoading(String content) {
        // Hiding the dialog removes the accept and refuse buttons, so they can't be tapped again
        // while the request runs.
        mDialogLayout.setVisibility(View.GONE);
        mMsgTv.setText(content);
    }

    protected void closeActivity() {
        // When the main tab screen has not been shown yet, it is opened before this page finishes.
        if (!BaseVariable.mIsMainTabActivityShowed) {
            ARouter.getInstance()
                    .build("/app/MainTabActivity")
                    .navigation();
        }
        finish();
    }

    private void playRingAndVibrate() {
        // Both helpers are created only here. stopRingAndVibrate relies on them, and onDestroy
        // checks one of them for null.
        mVibratorHelper = new VibratorHelper(mContext);
        mRingtoneHelper = new RingtoneHelper(mContext);
        mVibratorHelper.startVibrate();
        mRingtoneHelper.playRing();
    }

    private void stopRingAndVibrate() {
        mVibratorHelper.stopVibrate();
        mRingtoneHelper.stopRing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super.onKeyDown and returns false; every other key is
        // handled as usual.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // 取消退出动画
        overridePendingTransition(0, 0);
    }

    @Override
    protected void setStatusBarColor() {
        // The check is strictly greater than 21, so this runs only on API 22 and later.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.overlay));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    /**
     * Overridden with an empty body, so the base class's version does nothing for this page.
     */
    @Override
    protected void setScreenOrientation() {
    }

    private void startCountDown() {
        // Runs for 50 000 ms with 1000 ms ticks; onTick is empty, so only the end matters.
        timer = new CountDownTimer(50 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // If the user has already answered, the end of the countdown is ignored.
                // Otherwise, an unanswered invitation is treated as cancelled and the page closes.
                if (mIsVideoRefused || mIsVideoAccepted) {
                    return;
                }
                stopRingAndVibrate();
                ToastUtil.showShort("对方已取消");
                mHandler.removeCallbacks(mVideoRunnable);
                closeActivity();
            }
        };
        timer.start();
    }

    private void queryVideoStatus() {
        if (mQueryVideoStatusTask == null) {
            mQueryVideoStatusTask = new NetworkTask();
        }
        mQueryVideoStatusTask.setUrl("auth/videoMeeting/queryInformation")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("uid", mMeetingVo.uid)
                .addParameter("meetingId", mMeetingVo.meetingId)
                .onSuccess((code, response, extra) -> {
                    // Connect status 9 means the doctor cancelled. Any other status only matters
                    // once the user has accepted.
                    MeetingInfoVo meetingInfoVo = JSON.parseObject(response, MeetingInfoVo.class);
                    if (meetingInfoVo.connectStatus == 9) {
                        mIsVideoCanceled = true;
                        docCanceledVideoInVite();
                    } else {
                        if (mIsVideoAccepted) {
                            updateMeetingStatus(1);
                        }
                    }
                })
                .onFail((errorCode, message) -> {
                    // Before accept the next poll asks again. After accept nothing does, so the
                    // page closes as a failed status update does.
                    if (mIsVideoAccepted) {
                        ToastUtil.showLong(message);
                        closeActivity();
                    }
                })
                .onFinish(() -> {
                    // Polling stops once the user has accepted or refused, or the doctor has
                    // cancelled. Otherwise the next query is posted 2000 ms later.
                    if (mIsVideoAccepted) {
                        return;
                    }
                    if (mIsVideoRefused || mIsVideoCanceled) {
                        return;
                    }
                    mHandler.postDelayed(mVideoRunnable, 2000);
                })
                .post(this);
    }

    private void docCanceledVideoInVite() {
        // The timer is cancelled first so that its onFinish can't show a second toast or close the
        // page again.
        timer.cancel();
        stopRingAndVibrate();
        mHandler.removeCallbacks(mVideoRunnable);
        ToastUtil.showLong("医生已取消视频邀请");
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mVibratorHelper is null only when onCreate returned early, before the ring was started.
        if (mVibratorHelper != null) {
            stopRingAndVibrate();
        }
        if (mVideoService != null) {
            // Cancels whatever network work the video service still has running.
            mVideoService.cancelNetworkTask();
        }
        if (timer != null) {
            // The timer, the status query and the handler also exist only past that check.
            // super.onDestroy() ends a running query, whose onFinish would post the next poll, so
            // the query is cancelled here and a poll already posted is removed.
            timer.cancel();
            mQueryVideoStatusTask.cancel();
            mHandler.removeCallbacks(mVideoRunnable);
        }
    }
}
