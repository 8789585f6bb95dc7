/*
 * Thrown by converters; ApiException.handle keeps its message as the text shown to users.
 */
package com.dallavan.http.exception;

/**
 * 响应转换失败（业务错误码等）
 */
public class ConvertException extends Exception {
    public ConvertException(String message) {
        super(message);
    }
}
