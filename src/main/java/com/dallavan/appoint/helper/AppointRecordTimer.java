/*
 * Runs a countdown on Android's CountDownTimer. On each tick it writes the remaining time as
 * zero-padded minutes and seconds into an optional TextView. When the countdown ends it calls an
 * optional refresh listener. The setters return the timer, so they can be chained before start().
 */
package com.dallavan.appoint.helper;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.common.util.LogUtil;

public class AppointRecordTimer extends CountDownTimer {

    private TextView mTextView;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;

    public AppointRecordTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public AppointRecordTimer setTextView(TextView textView) {
        mTextView = textView;
        return this;
    }

    public AppointRecordTimer setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        long time = millisUntilFinished / 1000;
        LogUtil.d("TAG", "剩余" + getTime(time) + "秒");
        if (mTextView != null) {
            // Minutes come from the whole milliseconds and seconds from the remainder. For
            // example, 125000 ms gives 125 s, which is "02" minutes and "05" seconds, shown as
            // "（02分05秒）".
            mTextView.setText("（" + getTime(millisUntilFinished / 1000 / 60) + "分" + getTime(time % 60) + "秒）");
        }
    }

    /**
     * Only values below 10 get a leading zero. Larger values, including minute counts over 99, are
     * returned unchanged.
     */
    private String getTime(long time) {
        if (time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    @Override
    public void onFinish() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
