/*
 * Runs a countdown on the platform CountDownTimer. On each tick it writes the time left as
 * zero-padded minutes and seconds into an optional TextView, and at the end it calls an optional
 * time-out listener. The setters return the timer so calls can be chained, and both targets are
 * read only when a callback fires.
 */
package com.dallavan.remoteservice.helper;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 自定义倒计时
 */
public class CustomTimer extends CountDownTimer {
    private TextView mTextView;
    private OnTimeOutListener mOnTimeOutListener;

    public CustomTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CustomTimer setTextView(TextView tv) {
        this.mTextView = tv;
        return this;
    }

    public CustomTimer setOnTimeOutListener(OnTimeOutListener listener) {
        this.mOnTimeOutListener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if (mTextView != null) {
            // With 125000 ms left this shows 02 minutes and 05 seconds. Minutes are not capped at
            // 59.
            mTextView.setText("（剩余" + getTime(millisUntilFinished / 1000 / 60) + "分" + getTime(millisUntilFinished / 1000 % 60) + "秒）");
        }
    }

    private String getTime(long unit) {
        return unit < 10 ? ("0" + unit) : String.valueOf(unit);
    }

    @Override
    public void onFinish() {
        if (mOnTimeOutListener != null) {
            mOnTimeOutListener.timeout();
        }
    }

    public interface OnTimeOutListener {
        void timeout();
    }
}
