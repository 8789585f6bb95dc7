/*
 * Runs a one-second countdown on RxJava from a given number of seconds, writes the hours, minutes
 * and seconds left into three text views, and calls a time-out listener once zero has been shown.
 * The views and the listener are set by chained setters before startCountDown, and dispose stops a
 * running countdown, for example when the screen closes.
 */
package com.dallavan.blfy.util;

import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CountDownHelper {
    private TextView mHourTv;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private OnTimeOutListener mOnTimeOutListener;
    private Disposable mDisposable;

    public CountDownHelper setHourTv(TextView hourTv) {
        this.mHourTv = hourTv;
        return this;
    }

    public CountDownHelper setMinuteTv(TextView minuteTv) {
        this.mMinuteTv = minuteTv;
        return this;
    }

    public CountDownHelper setSecondTv(TextView secondTv) {
        this.mSecondTv = secondTv;
        return this;
    }

    public CountDownHelper setOnTimeOutListener(OnTimeOutListener listener) {
        this.mOnTimeOutListener = listener;
        return this;
    }

    public void startCountDown(long time) {
        // interval emits 0, 1, 2 and so on, starting at once. take(time + 1) keeps time + 1 ticks
        // and map turns them into time, time - 1 down to 0. A time of 3 thus shows 3, 2, 1, 0 over
        // three seconds and then completes. Items are delivered on the main thread because they
        // update views.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(time + 1)
                .map(aLong -> time - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This handle is kept so that dispose() can stop the countdown. Starting
                        // again stops the earlier countdown before keeping the new handle.
                        dispose();
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // All three views must be set before starting, since they are used without
                        // null checks. Hours are not capped, so 90,000 seconds shows 25 hours, 00
                        // minutes and 00 seconds.
                        mHourTv.setText(formatTime(aLong / 60 / 60));
                        mMinuteTv.setText(formatTime(aLong / 60 % 60));
                        mSecondTv.setText(formatTime(aLong % 60));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reached only when the count gets to zero; disposing first means the
                        // listener is never called.
                        if (mOnTimeOutListener != null) {
                            mOnTimeOutListener.timeOut();
                        }
                    }
                });
    }

    /**
     * 数字前补0
     *
     * @param value
     * @return
     */
    private String formatTime(long value) {
        // Pads one digit to two, so 7 shows as "07".
        if (value < 10) {
            return "0" + value;
        } else {
            return value + "";
        }
    }

    public void dispose() {
        // Before any start the handle is null and nothing happens; disposing a handle that is
        // already disposed has no further effect in RxJava.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public interface OnTimeOutListener {
        void timeOut();
    }
}
