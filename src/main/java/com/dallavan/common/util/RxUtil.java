/*
 * Provides click throttling and Observable transformers. The transformers subscribe on the io
 * scheduler, deliver on the main thread, and can tie the stream to an activity lifecycle.
 */
package com.dallavan.common.util;

import android.view.View;

import com.dallavan.common.callback.LceCallback;
import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtil {

    /**
     * 防重复点击，1秒内只响应第一次点击
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        // Clicks within one second of the last delivered one are dropped. Taps at 0, 0.4 and 1.2 s
        // fire at 0 and 1.2 s.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> listener.onClick(view));
    }

    /**
     * io线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // Callers apply this with compose(); subscription work runs on io and every result arrives
        // on the main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 同applySchedulers()，并在activity的event时取消
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(RxAppCompatActivity activity, ActivityEvent event) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<T>bindUntilEvent(event));
    }

    /**
     * 同applySchedulers(activity, DESTROY)，订阅时显示加载状态
     */
    public static <T> ObservableTransformer<T, T> applySchedulers(RxAppCompatActivity activity, LceCallback callback) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnSubscribe(disposable -> callback.showLoading());
    }
}
