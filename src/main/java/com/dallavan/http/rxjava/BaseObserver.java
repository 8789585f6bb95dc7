/*
 * Adapts an RxJava Observer of Optional<T> into two callbacks. onNext unwraps the Optional and
 * passes its value to onSuccess, and every Throwable is turned into an ApiException by
 * ApiException.handle.
 */
package com.dallavan.http.rxjava;

import com.dallavan.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订阅 post(converter)/postAsync(converter) 的结果；onSuccess 的值可能为 null
 */
public abstract class BaseObserver<T> implements Observer<Optional<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Optional<T> optional) {
        onSuccess(optional.getIncludeNull());
    }

    @Override
    public void onError(Throwable e) {
        // Overload resolution picks the abstract onError(ApiException), not this method, because
        // the argument's static type is ApiException.
        onError(ApiException.handle(e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
