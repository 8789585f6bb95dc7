/*
 * Observer that routes the subscription, each value and any error to onStart, onSucceed and
 * onFailed; completion is ignored.
 */
package com.dallavan.paylib.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 支付请求的观察者
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(T t) {
        onSucceed(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    @Override
    public void onComplete() {
    }

    /**
     * Optional hook; subclasses can keep the Disposable to cancel the request later.
     */
    protected void onStart(Disposable disposable) {
    }

    protected abstract void onSucceed(T t);

    protected abstract void onFailed(Throwable e);
}
