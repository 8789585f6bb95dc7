/*
 * Module-level error type; ExceptionEnginer returns it with the user-facing message and the
 * original cause.
 */
package com.dallavan.checkbaselib.http.exception;

/**
 * 请求异常，message 可直接提示给用户
 */
public class ApiException extends com.dallavan.http.exception.ApiException {

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
