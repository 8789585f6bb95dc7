/*
 * Drives a minute and second countdown display. startCountDown emits one value per second, from
 * the given time down to 0, on the main thread. Each value is written into two TextViews as
 * zero-padded minutes and seconds, and the timeout listener is notified once the sequence
 * completes. Setters return the helper so the views and listener can be chained before starting.
 * Both TextViews must be set first, because onNext calls setText on them unchecked. startCountDown
 * disposes any earlier subscription first, so a restart stops the previous countdown from writing
 * to the views.
 */
package com.dallavan.basepay.util;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CountDownHelper {
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private Disposable mDisposable;
    private OnTimeOutListener mOnTimeOutListener;
    private boolean mIsTimerStarted;

    public CountDownHelper setMinuteTv(TextView minuteTv) {
        mMinuteTv = minuteTv;
        return this;
    }

    public CountDownHelper setSecondTv(TextView secondTv) {
        mSecondTv = secondTv;
        return this;
    }

    public CountDownHelper setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.mOnTimeOutListener = onTimeOutListener;
        return this;
    }

    public void startCountDown(long time) {
        dispose();
        // With no initial delay, interval emits 0, 1, 2 and so on. take(time + 1) keeps the first
        // time + 1 ticks, and map turns them into time, time - 1, … 0. For time = 90, the first
        // value is 90 ("01" and "30") and the last is 0, about 90 seconds later.
        Observable.interval(0,1, TimeUnit.SECONDS)
                .take(time + 1)
                .map(aLong -> time - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Minutes are value / 60 and seconds value % 60, so 125 shows "02" and
                        // "05". Minutes of 100 or more show three digits.
                        mMinuteTv.setText(formatTime(aLong / 60));
                        mSecondTv.setText(formatTime(aLong % 60));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs only after the final 0 has been shown. A countdown cancelled
                        // through dispose never reaches onComplete, so the listener is not called.
                        if(mOnTimeOutListener != null){
                            mOnTimeOutListener.timeOut();
                        }
                    }
                });
    }

    /**
     * Pads values below 10 with a leading zero: 5 becomes "05", while 12 stays "12".
     */
    private String formatTime(long time) {
        return time < 10 ? "0" + time : time + "";
    }

    public void dispose() {
        // Null until the first subscription, so calling dispose before any start does nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public interface OnTimeOutListener {
        void timeOut();
    }
}
