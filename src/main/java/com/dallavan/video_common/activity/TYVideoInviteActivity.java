package com.dallavan.video_common.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.StatusBarUtil;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.util.RxUtil;
import com.dallavan.video_base.helper.RingtoneHelper;
import com.dallavan.video_base.helper.VibratorHelper;
import com.dallavan.video_common.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.EventBusTool;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Invite screen opened with only a doctor name. The outcome goes out as an EventBus message keyed
 * by its distinguish title, not as an activity result.
 */
@Route(path = "/video/TYVideoInviteActivity")
public class TYVideoInviteActivity extends BaseActivity {
    @Autowired(name = "doctorName")
    String mDoctorName;
    private boolean isFirst = true;
    private RingtoneHelper mRingtoneHelper;
    private VibratorHelper mVibratorHelper;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_video_invite);
        // initNew looks up views, so it must follow setContentView. Its click handlers use timer,
        // which startCountDown assigns later in this same onCreate, before any click can be
        // dispatched.
        initNew();
        init();
        setStatusBarColor();
        playRingAndVibrate();
        startCountDown();
    }

    private void init() {
        initEvent();
    }

    private void initEvent() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initNew() {
        ImageView docHeader = findViewById(R.id.doc_header_iv);
        TextView docName = findViewById(R.id.doc_name_tv);
        TextView patient_name_tv = findViewById(R.id.patient_name_tv);
        docName.setText(mDoctorName);
        // A non-empty doctor name hides the extra line. A null or empty name shows the generic
        // invitation text instead.
        if (mDoctorName != null && !mDoctorName.isEmpty()) {
            patient_name_tv.setVisibility(View.GONE);
        } else {
            patient_name_tv.setVisibility(View.VISIBLE);
            patient_name_tv.setText("邀请您进行视频就诊...");
        }
        // A random signature gives each request a unique cache key, so no cached header is reused.
        // The placeholder and error states both show the default header drawable.
        Glide.with(mContext).load("").apply(new RequestOptions()
                .signature(new ObjectKey(UUID.randomUUID().toString()))
                .circleCrop()
                .placeholder(R.drawable.common_doc_header_default)
                .error(R.drawable.common_doc_header_default))
                .into(docHeader);
        RxUtil.setOnClickListener(findViewById(R.id.accept_tv), view -> {
            // Accept and refuse cancel the timer first, so onFinish cannot also send the timeout
            // title after a choice.
            timer.cancel();
            stopRingAndVibrate();
            new EventBusTool.Builder().setDistinguishTitle("互联网医院同意进入视频").send();
            finish();
        });

        RxUtil.setOnClickListener(findViewById(R.id.refuse_tv), view -> {
            timer.cancel();
            stopRingAndVibrate();
            new EventBusTool.Builder().setDistinguishTitle("互联网医院拒绝进入视频").send();
            finish();
        });
    }

    private void playRingAndVibrate() {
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
        // Back never reaches super, so the key cannot close the invite. It ends only by accept,
        // refuse, timeout, doctor cancel or being covered.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBarColor() {
        // Colors are applied only when SDK_INT is above 21.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.overlay));
            StatusBarUtil.StatusBarDarkMode(getWindow());
        }
    }

    private void startCountDown() {
        // Runs 50 000 ms with 1 000 ms ticks. Ticks do nothing; only expiry matters.
        timer = new CountDownTimer(50 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                stopRingAndVibrate();
                new EventBusTool.Builder().setDistinguishTitle("互联网医院超时未进入视频").send();
                finish();
            }
        };
        timer.start();
    }

    /**
     * 医生取消视频时关闭邀请页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseSendReceiveBean baseSendReceiveBean) {
        // A null title is treated as empty so equals cannot throw. Only the doctor-cancel title
        // closes the page.
        String title = baseSendReceiveBean.getDistinguishTitle() != null ?
                baseSendReceiveBean.getDistinguishTitle() : "";
        if (title.equals("互联网医院医生取消进入视频")) {
            stopRingAndVibrate();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate directly. Any later resume means another screen
        // covered this one, so the covered title is sent and the invite closes.
        if (!isFirst) {
            new EventBusTool.Builder().setDistinguishTitle("互联网医院询问是否进入视频页面被覆盖了").send();
            finish();
        }
        isFirst = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRingAndVibrate();
        // Unregisters only when registered, matching the guarded register in initEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
