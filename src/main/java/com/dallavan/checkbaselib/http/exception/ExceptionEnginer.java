/*
 * Passes this module's ApiException through unchanged; any other error gets the library's
 * user-facing message and is kept as the cause.
 */
package com.dallavan.checkbaselib.http.exception;

/**
 * 把请求中的异常转换成可提示的 ApiException
 */
public class ExceptionEnginer {

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(com.dallavan.http.exception.ApiException.handle(e).getMessage(), e);
    }
}
