/*
 * Wraps any request failure in one exception whose message is a short text fit for users, and
 * keeps the original failure as its cause. BaseObserver routes every error through handle.
 */
package com.dallavan.http.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求异常，message 可直接提示给用户
 */
public class ApiException extends Exception {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A ConvertException keeps the server's message; transport errors get a short text.
     */
    public static ApiException handle(Throwable e) {
        // An ApiException passes through unchanged, so handling it twice never nests wrappers.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        String message;
        if (e instanceof ConvertException) {
            message = e.getMessage();
        } else if (e instanceof SocketTimeoutException) {
            message = "请求超时";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            message = "网络连接不可用";
        } else {
            message = "请求失败";
        }
        return new ApiException(message, e);
    }
}
