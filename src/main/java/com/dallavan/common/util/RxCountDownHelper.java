/*
 * Turns a verification-code button into a 60-second countdown. An Rx interval drives the label,
 * and the button stays unclickable and orange-tinted while it runs. Completion, error or dispose()
 * restores the default look. The stream is bound to the activity lifecycle through RxLifecycle,
 * and the latest subscription is kept so that dispose() can stop it early.
 */
package com.dallavan.common.util;

import androidx.core.content.ContextCompat;

import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.baselib.view.round.RoundViewDelegate;
import com.dallavan.common.R;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxCountDownHelper {

    private Disposable mDisposable;
    private RxAppCompatActivity mActivity;
    private RoundTextView mVerifyCodeTv;
    private RoundViewDelegate mRoundViewDelegate;
    // 默认倒计时秒数
    private static final long COUNT_DOWN_TIME = 60;


    /**
     * @param activity     activity
     * @param mVerifyCodeTv RoundTextView
     */
    public RxCountDownHelper(RxAppCompatActivity activity, RoundTextView mVerifyCodeTv) {
        this.mActivity = activity;
        this.mVerifyCodeTv = mVerifyCodeTv;
        mRoundViewDelegate = mVerifyCodeTv.getDelegate();
    }

    public void countDown() {
        // interval first fires after one second with 0; take(61) keeps 0 to 60 and map turns them
        // into 60 down to 0. The label therefore reads 60s at subscribe, 60s again after one
        // second, and 0s after 61 seconds, just before onComplete.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(COUNT_DOWN_TIME + 1)
                .map(aLong -> COUNT_DOWN_TIME - aLong)
                .compose(mActivity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    mVerifyCodeTv.setClickable(false);
                    mVerifyCodeTv.setText(formatSeconds(COUNT_DOWN_TIME));
                    mVerifyCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
                    mRoundViewDelegate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.light_orange));
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mVerifyCodeTv.setText(formatSeconds(aLong));
                        LogUtil.d("TAG", "============" + aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setDefault();
                    }

                    @Override
                    public void onComplete() {
                        setDefault();
                    }
                });
    }

    /**
     * 设置默认的文字
     */
    private void setDefault() {
        mVerifyCodeTv.setClickable(true);
        mVerifyCodeTv.setText("获取验证码");
        mVerifyCodeTv.setTextColor(ContextCompat.getColor(mActivity, R.color.white));
        mRoundViewDelegate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.deep_orange));
    }

    private static String formatSeconds(Long aLong) {
        return aLong + "s";
    }

    /**
     * 中断计时
     */
    public void dispose() {
        if (mDisposable != null) {
            // Disposing delivers neither onComplete nor onError, so the default state has to be
            // restored here explicitly.
            mDisposable.dispose();
            setDefault();
        }
    }

}
