/*
 * Rounded button that requests an SMS code. When tapped with a valid mobile number from
 * setPhoneNum, it opens a GetVerifyCodeHelper dialog for "util/phonecode" and hands the helper the
 * button itself through setGetCodeTv. setActivity must be called before a tap, because mActivity
 * goes straight into the helper. On detach it cancels its NetworkTask and disposes any stored
 * Disposable.
 */
package com.dallavan.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.R;
import com.dallavan.common.helper.GetVerifyCodeHelper;
import com.dallavan.common.network.NetworkTask;

import io.reactivex.disposables.Disposable;

/**
 * 获取验证码的button
 */
public class GetVerifyCodeButton extends RoundTextView {
    private static final long COUNT_DOWN_TIME = 60;//倒计时时长
    private String mPhoneNum;
    private NetworkTask mGetCodeTask;
    private BaseLoadingActivity mActivity;
    private Disposable mDisposable;

    public GetVerifyCodeButton(Context context) {
        this(context, null);
    }

    public GetVerifyCodeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GetVerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Applies the clickable state, the default label and the orange background with white
        // text.
        setDefault();

        if (mGetCodeTask == null) {
            mGetCodeTask = new NetworkTask();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the button is not clickable.
                if (!isClickable()) {
                    return;
                }

                // An empty number or one that fails StringUtil.isMobileNum only shows a toast and
                // sends no request.
                if (!TextUtils.isEmpty(mPhoneNum) && StringUtil.isMobileNum(mPhoneNum)) {
                    new GetVerifyCodeHelper(mActivity)
                            .setUrl("util/phonecode")
                            .setPhoneNo(mPhoneNum)
                            .setUserType("1")
                            .setModuleType("")
                            .setGetCodeTv(GetVerifyCodeButton.this)
                            .showDialog();
                } else {
                    ToastUtil.showLong("请输入正确的手机号码");
                }
            }
        });
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public void setActivity(BaseLoadingActivity activity) {
        this.mActivity = activity;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    private void setDefault() {
        setClickable(true);
        setText("获取验证码");
        getDelegate().setBackgroundColor(getResources().getColor(R.color.deep_orange));
        setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mGetCodeTask != null) {
            mGetCodeTask.cancel();
        }

        // Null until something assigns it, so the check avoids disposing nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
