/*
 * Pairs the header and parameter maps an interceptor returns; HttpEnginer.post sends both in place
 * of its own.
 */
package com.dallavan.http;

import java.util.Map;

/**
 * 拦截器处理后的请求头和请求参数
 */
public class RequestParamMap {

    public final Map<String, String> headers;
    public final Map<String, Object> params;

    public RequestParamMap(Map<String, String> headers, Map<String, Object> params) {
        this.headers = headers;
        this.params = params;
    }
}
