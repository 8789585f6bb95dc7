/*
 * Shows a hospital's appointment notice as HTML, makes the user tick an agreement, then opens the
 * department list with the same isCloud flag and hospital area. The notice text comes from a
 * TextConfigDelegate; its success callback sets the title and loads the WebView. Only after that
 * callback does the tick icon become clickable. The screen closes when an AppointSuccessEvent
 * arrives.
 */
package com.dallavan.appoint.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.appoint.R;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.delegate.textconfig.ITextConfig;
import com.dallavan.common.delegate.textconfig.TextConfigCallBack;
import com.dallavan.common.delegate.textconfig.TextConfigDelegate;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.TextConfigVo;
import com.dallavan.common.util.RxUtil;

@Route(path = "/appoint/AppointNoticeActivity")
public class AppointNoticeActivity extends BaseActivity implements ITextConfig, TextConfigCallBack {
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    private ImageView mSelectIv;
    private WebView mNoticeView;
    private TextView mAppointTv;
    private boolean mIsAgreed;
    private ITextConfig mTextConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_notice);
        // initView must run first because setClick and initData use the views and mTextConfig it
        // creates.
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initToolbar("");
        mSelectIv = findViewById(R.id.select_iv);
        mAppointTv = findViewById(R.id.appoint_tv);
        mNoticeView = findViewById(R.id.notice_tv);
        mTextConfig = new TextConfigDelegate(this, this);
    }

    private void initData() {
        // In cloud mode, only the button label changes; the rest of the flow is the same.
        if (mIsCloud) {
            mAppointTv.setText("继续预约");
        }
        // No area passed (a collected doctor, a message link): the login user's hospital.
        if (mHospAreaVo == null) {
            mHospAreaVo = new HospAreaVo();
            mHospAreaVo.code = LocalData.getLoginUser().getHospitalCode();
            mHospAreaVo.title = LocalData.getLoginUser().title;
        }
        // The fetch is asynchronous; its result arrives in onTextConfigSucceed.
        getTextConfig(mHospAreaVo.code, "Res_notice");
    }

    private void setClick() {
        RxUtil.setOnClickListener(mAppointTv, v -> {
            // Navigation is blocked with a toast until the agreement has been ticked.
            if (!mIsAgreed) {
                ToastUtil.showShort("请您先勾选我已阅读并同意预约挂号须知");
                return;
            }
            ARouter.getInstance().build("/appoint/DeptListActivity")
                    .withBoolean("isCloud", mIsCloud)
                    .withParcelable("hospAreaVo", mHospAreaVo)
                    .navigation();
        });
        mSelectIv.setOnClickListener(v -> {
            // Each tap flips the agreement, and the icon and button color follow: the main color
            // when agreed, the hint color when not.
            mIsAgreed = !mIsAgreed;
            mSelectIv.setImageResource(mIsAgreed ? R.drawable.common_icon_selected : R.drawable.common_icon_unselected);
            mAppointTv.setBackgroundColor(ContextCompat.getColor(mContext, mIsAgreed ? R.color.main : R.color.text_hint));
        });
        // Ticking stays disabled until onTextConfigSucceed has loaded the notice.
        mSelectIv.setClickable(false);
    }

    @Override
    public void getTextConfig(String hospitalCode, String description) {
        mTextConfig.getTextConfig(hospitalCode, description);
    }

    @Override
    public void onTextConfigSucceed(TextConfigVo textConfigVo) {
        initToolbar(textConfigVo.title);
        // The content is rendered as UTF-8 HTML with no base URL.
        mNoticeView.loadDataWithBaseURL(null, textConfigVo.content, "text/html", "utf-8", null);
        mSelectIv.setClickable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed when the activity goes away.
        mNoticeView.destroy();
    }

    @Override
    public void onEventBus(Event event) {
        if ("AppointSuccessEvent".equals(event.action)) {
            finish();
        }
    }
}
