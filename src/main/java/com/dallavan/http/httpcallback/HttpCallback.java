/*
 * Callback form of BaseObserver: errors, already mapped to ApiException, are forwarded to the
 * subclass's onFailed.
 */
package com.dallavan.http.httpcallback;

import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;

/**
 * 回调方式的请求结果；T 由子类的类型参数给出（需写成匿名子类）
 */
public abstract class HttpCallback<T> extends BaseObserver<T> {

    @Override
    public void onError(ApiException e) {
        onFailed(e);
    }

    public abstract void onFailed(ApiException e);
}
