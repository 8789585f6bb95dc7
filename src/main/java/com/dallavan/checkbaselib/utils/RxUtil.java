/*
 * Transformers that run the upstream on the io scheduler, deliver on the main thread and dispose
 * with the given lifecycle; the LCE variant also drives a loading view.
 */
package com.dallavan.checkbaselib.utils;

import com.dallavan.common.callback.LceCallback;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * io线程请求，主线程回调，并随页面生命周期取消
 */
public class RxUtil {

    public static <T> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<?> provider) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }

    /**
     * Disposes at the given fragment event, for example DESTROY_VIEW, rather than at the event
     * that matches the current state.
     */
    public static <T> ObservableTransformer<T, T> applyLifecycleSchedulers(LifecycleProvider<FragmentEvent> provider, FragmentEvent event) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindUntilEvent(event));
    }

    /**
     * 同applyLifecycleSchedulers(provider)，订阅时显示加载状态，结果到达时先收起
     */
    public static <T> ObservableTransformer<T, T> applyLifecycleLCESchedulers(LifecycleProvider<?> provider, LceCallback callback) {
        // showLoading runs on the subscribing thread; hideLoading runs on the main thread, after
        // observeOn, for every item and on error.
        return upstream -> upstream.compose(RxUtil.<T>applyLifecycleSchedulers(provider))
                .doOnSubscribe(disposable -> callback.showLoading())
                .doOnNext(t -> callback.hideLoading())
                .doOnError(e -> callback.hideLoading());
    }
}
