/*
 * Observer that forwards each emitted value to onSuccess and turns every error into an
 * ApiException for onError(ApiException).
 */
package com.dallavan.opcommon.http;

import com.dallavan.opbaselib.http.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 订阅请求结果：成功给出解析后的数据，失败给出可提示的异常
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An ApiException passes through unchanged. Any other throwable gets its message from the
        // base ApiException.handle and is kept as the cause.
        onError(e instanceof ApiException ? (ApiException) e
                : new ApiException(com.dallavan.http.exception.ApiException.handle(e).getMessage(), e));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
