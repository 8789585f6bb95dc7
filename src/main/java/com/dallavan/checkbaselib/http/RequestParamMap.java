/*
 * Headers and params returned by the interceptor; HttpEnginer.post sends these in place of its
 * own.
 */
package com.dallavan.checkbaselib.http;

import java.util.Map;

/**
 * 拦截器处理后的请求头和请求参数
 */
public class RequestParamMap extends com.dallavan.http.RequestParamMap {

    public RequestParamMap(Map<String, String> headers, Map<String, Object> params) {
        super(headers, params);
    }
}
