/*
 * Counts down a fixed span, showing the time left in a text view as hours, minutes and seconds
 * before closing, then fires a refresh listener when the span ends. Both targets are set through
 * chained setters and either may be null, which skips that step; CountDownTimer's start() is still
 * needed to run it.
 */
package com.dallavan.blfy.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ApplyRecordTimer extends CountDownTimer {
    private TextView mTextView;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    public ApplyRecordTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ApplyRecordTimer setTextView(TextView textView) {
        this.mTextView = textView;
        return this;
    }

    public ApplyRecordTimer setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        long totalSecond = millisUntilFinished / 1000;
        long second = totalSecond % 60;
        long minute = (totalSecond / 60) % 60;
        // Hours are not wrapped at 24. For example, 3,725,000 ms gives 3725 s, so second 5, minute
        // 62 % 60 = 2 and hour 1.
        long hour = millisUntilFinished / (1000 * 60 * 60);
        if (mTextView != null) {
            mTextView.setText("（" + getTime(hour) + "小时" + getTime(minute) + "分" + getTime(second) + "秒后关闭）");
        }
    }

    private String getTime(long time) {
        // Pads one digit to two, so 5 becomes "05", while 12 or 100 are shown as they are.
        if (time < 10L) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    @Override
    public void onFinish() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
